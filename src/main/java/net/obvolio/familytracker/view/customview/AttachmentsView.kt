/*
 * Shows one attachment as an inflated row with a name label and a close button. The owner sets the
 * name through setText and handles the close button through setOnCloseClickedListener. binding
 * exposes the row's views while only this class can reassign the binding itself.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import net.obvolio.familytracker.databinding.AttachmentLayoutBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick

class AttachmentsView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var _binding = AttachmentLayoutBinding.inflate(context.inflater, this, true)

    val binding: AttachmentLayoutBinding
        get() = _binding

    fun setOnCloseClickedListener(block: () -> Unit) {
        _binding.closeButton.setOnClick { block() }
    }

    fun setText(text: String) {
        _binding.attachmentNameTextView.text = text
    }
}
