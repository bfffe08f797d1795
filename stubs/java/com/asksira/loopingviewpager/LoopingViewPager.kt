// Small working replacement for loopingviewpager (com.asksira.loopingviewpager), which is not
// served here: a ViewPager that wraps from the last page to the first and back (with a
// LoopingPagerAdapter), and turns its pages by itself every few seconds while auto scroll runs.
// Only the members the app calls.
package com.asksira.loopingviewpager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class LoopingViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private val handler = Handler(Looper.getMainLooper())
    private var autoScrolling = false
    private val autoScroll = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (count > 1) setCurrentItem((currentItem + 1) % count, true)
            handler.postDelayed(this, AUTO_SCROLL_INTERVAL)
        }
    }

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                val looping = adapter as? LoopingPagerAdapter<*> ?: return
                if (state != SCROLL_STATE_IDLE || !looping.loops) return
                // The copies at both ends are swapped for the real page they show.
                when (currentItem) {
                    0 -> setCurrentItem(looping.count - 2, false)
                    looping.count - 1 -> setCurrentItem(1, false)
                }
            }
        })
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        if ((adapter as? LoopingPagerAdapter<*>)?.loops == true) setCurrentItem(1, false)
    }

    fun resumeAutoScroll() {
        if (autoScrolling) return
        autoScrolling = true
        handler.postDelayed(autoScroll, AUTO_SCROLL_INTERVAL)
    }

    fun pauseAutoScroll() {
        autoScrolling = false
        handler.removeCallbacks(autoScroll)
    }

    override fun onDetachedFromWindow() {
        pauseAutoScroll()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val AUTO_SCROLL_INTERVAL = 5000L
    }
}
