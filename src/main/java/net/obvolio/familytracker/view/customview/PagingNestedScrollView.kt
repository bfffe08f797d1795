package net.obvolio.familytracker.view.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

class PagingNestedScrollView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : NestedScrollView(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    /**
     * A child holding a RecyclerView anywhere below it gets an AT_MOST height equal to the parent
     * height less its vertical margins. For example, a 1000 px parent with margins of 8 and 8
     * allows at most 984 px. Other children measure normally.
     */
    override fun measureChildWithMargins(child: View?, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int) {
        val nestedRecyclerView = child?.findNestedRecyclerView()
        if (nestedRecyclerView != null) {
            val marginLayoutParams = child.layoutParams as MarginLayoutParams
            child.measure(parentWidthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentHeightMeasureSpec) - marginLayoutParams.topMargin - marginLayoutParams.bottomMargin, MeasureSpec.AT_MOST))
        } else {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed)
        }
    }

    /**
     * Depth-first search that returns the first RecyclerView found. The view itself counts as a
     * match.
     */
    private fun View.findNestedRecyclerView(): RecyclerView? {
        if (this is RecyclerView) {
            return this
        }
        if (this is ViewGroup) {
            for (i in 0 until childCount) {
                val recyclerView = getChildAt(i)?.findNestedRecyclerView()
                if (recyclerView != null) {
                    return recyclerView
                }
            }
        }
        return null
    }
}
