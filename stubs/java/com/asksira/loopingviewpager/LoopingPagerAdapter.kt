// Small working replacement for loopingviewpager (com.asksira.loopingviewpager), which is not
// served here: a pager adapter that, when infinite, puts a copy of the last page before the first
// and of the first after the last, so that LoopingViewPager can wrap around. Only the members the
// app calls.
package com.asksira.loopingviewpager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

abstract class LoopingPagerAdapter<T>(protected val itemList: List<T>, val isInfinite: Boolean) : PagerAdapter() {

    protected abstract fun inflateView(viewType: Int, container: ViewGroup, listPosition: Int): View

    protected abstract fun bindView(convertView: View, listPosition: Int, viewType: Int)

    open fun getItemViewType(listPosition: Int) = 0

    /** The number of real pages. */
    val listCount: Int get() = itemList.size

    internal val loops: Boolean get() = isInfinite && itemList.size > 1

    /** The index in the list of the page at a pager position. */
    fun getListPosition(position: Int): Int = when {
        !loops -> position
        position == 0 -> itemList.size - 1
        position == itemList.size + 1 -> 0
        else -> position - 1
    }

    override fun getCount() = if (loops) itemList.size + 2 else itemList.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val listPosition = getListPosition(position)
        val viewType = getItemViewType(listPosition)
        val view = inflateView(viewType, container, listPosition)
        bindView(view, listPosition, viewType)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun isViewFromObject(view: View, item: Any) = view === item
}
