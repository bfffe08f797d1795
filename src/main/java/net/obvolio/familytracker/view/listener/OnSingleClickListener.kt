/*
 * A click listener that forwards a click to onSingleClick only when more than 600 ms of uptime
 * have passed since the last accepted click.
 */
package net.obvolio.familytracker.view.listener

import android.os.SystemClock
import android.view.View

abstract class OnSingleClickListener : View.OnClickListener {

    /**
     * Starts at zero, so the first click passes once uptime exceeds DELAY_IN_MS.
     */
    private var mLastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentClickTime = SystemClock.uptimeMillis()
        val elapsedTime = currentClickTime - mLastClickTime
        // Clicks within DELAY_IN_MS of the last accepted click are ignored
        if (elapsedTime <= DELAY_IN_MS) return
        mLastClickTime = currentClickTime
        onSingleClick(v)
    }

    abstract fun onSingleClick(v: View)

    companion object {
        private const val DELAY_IN_MS: Long = 600
    }
}
