/*
 * Shows a single bitmap enlarged in a dialog whose window background is transparent, so only the
 * image is visible. newInstance stores the bitmap in a field. onCreateView sizes the image view
 * from the screen width and then sets the bitmap.
 */
package net.obvolio.familytracker.view.customview

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import net.obvolio.familytracker.databinding.ExpandedImageViewBinding
import net.obvolio.familytracker.extension.percentOf
import net.obvolio.familytracker.util.DisplayUtils
import kotlin.math.min

class BigImageDialog : DialogFragment() {
    private var imageBitmap: Bitmap? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = ExpandedImageViewBinding.inflate(inflater, container, false)
        (context as? AppCompatActivity?)?.let { context ->
            val realScreenSize = DisplayUtils.getRealScreenSize(context)
            // Sizing runs only when the context is an AppCompatActivity; otherwise the size from
            // the layout stays.
            val maxWidth = 90.percentOf(realScreenSize.width.toDouble()).toInt()
            val width: Int = maxWidth
            // On a 1080px-wide screen the width is 972. A bitmap 600px tall gets height 600, one
            // 2000px tall is capped at 972, and with no bitmap the height is 972 as well.
            val height: Int = min(imageBitmap?.height ?: maxWidth, maxWidth)
            binding.imageView.updateLayoutParams<RelativeLayout.LayoutParams> {
                this.width = width
                this.height = height
            }
        }
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding.imageView.setImageBitmap(imageBitmap)
        return binding.root
    }

    companion object {
        fun newInstance(imageBitmap: Bitmap) = BigImageDialog().also { dialog ->
            dialog.imageBitmap = imageBitmap
        }
    }
}
