/*
 * Hosts a horizontally scrolling list of bitmaps. The layout is inflated into this view on
 * construction, and initialize connects a new adapter and layout manager to the recycler.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import net.obvolio.familytracker.databinding.HorizontalImagesCustomViewBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.view.adapter.HorizontalImagesListAdapter

class HorizontalImagesListViews @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Only initialize sets this; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var horizontalImagesListAdapter: HorizontalImagesListAdapter

    private val binding = HorizontalImagesCustomViewBinding.inflate(context.inflater, this, true)


    /**
     * Each call replaces the previous adapter and layout manager rather than updating them.
     */
    fun initialize(bitmaps: List<Bitmap>) {
        horizontalImagesListAdapter = HorizontalImagesListAdapter(context, bitmaps)
        with(binding.imagesRecyclerView) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = horizontalImagesListAdapter
        }
    }
}
