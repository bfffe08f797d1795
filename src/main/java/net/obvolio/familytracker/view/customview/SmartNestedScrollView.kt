/*
 * Measures each child the way NestedScrollView does, except a child that has a RecyclerView
 * anywhere in its subtree. That child gets an AT_MOST height spec equal to its own vertical
 * margins instead of the height the scroll view would otherwise offer. findNestedRecyclerView
 * decides which path a child takes by searching depth-first and returning the first RecyclerView
 * it meets.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

open class SmartNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    override fun measureChildWithMargins(
        child: View,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int
    ) {
        // The whole subtree is searched, so a RecyclerView wrapped in other layouts still takes
        // the first branch.
        val nestedRecyclerView = findNestedRecyclerView(child)
        if (nestedRecyclerView != null) {
            // A child that holds a RecyclerView is limited to its vertical margins in height
            val lp = child.layoutParams as MarginLayoutParams
            // Worked example: a top margin of 8 px and a bottom margin of 16 px give a height spec
            // of AT_MOST 24 px, while the width spec is passed through unchanged.
            child.measure(
                parentWidthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                    lp.topMargin + lp.bottomMargin,
                    MeasureSpec.AT_MOST
                )
            )
        } else {
            super.measureChildWithMargins(
                child,
                parentWidthMeasureSpec,
                widthUsed,
                parentHeightMeasureSpec,
                heightUsed
            )
        }
    }

    /**
     * Returns view itself if it is a RecyclerView; otherwise returns the first RecyclerView among
     * its descendants in child order, or null if there is none.
     */
    private fun findNestedRecyclerView(view: View?): RecyclerView? {
        if (view is RecyclerView) {
            return view
        }
        if (view is ViewGroup) {
            var i = 0
            // The do-while body runs once even when the group has no children; getChildAt(0) then
            // yields null, and the recursive call returns null.
            do {
                val found = findNestedRecyclerView(view.getChildAt(i))
                if (found != null) {
                    return found
                }
                i++
            } while (i < view.childCount)
        }
        return null
    }
}
