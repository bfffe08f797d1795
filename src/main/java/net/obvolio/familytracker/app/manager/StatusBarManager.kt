package net.obvolio.familytracker.app.manager

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import net.obvolio.familytracker.app.app

/**
 * Status bar colour, icon tone and overlay of the screens. While the status bar overlays the
 * content, screens keep clear of it with statusBarHeight; the activity margins keep the content
 * clear of the navigation bar and, where asked, of the keyboard.
 */
object StatusBarManager {

    val statusBarHeight: Int
        get() = getStatusBarHeight()

    fun getStatusBarHeight(activity: Activity? = null): Int {
        val resources = (activity ?: app).resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * Back to the window's own layout: the content below the status bar, with light icons.
     */
    fun resetStatusBar(activity: Activity?) {
        val window = activity?.window ?: return
        WindowCompat.setDecorFitsSystemWindows(window, true)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
    }

    @Suppress("DEPRECATION")
    fun changeStatusBarColor(activity: Activity?, @ColorRes colorResId: Int) {
        val window = activity?.window ?: return
        window.statusBarColor = ContextCompat.getColor(activity, colorResId)
    }

    fun setLightIconStatusBar(activity: Activity?) {
        val window = activity?.window ?: return
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
    }

    /**
     * The content is laid out under the status bar.
     */
    fun setStatusBarOverLay(activity: Activity?) {
        val window = activity?.window ?: return
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    fun setStatusBarGrayIconWithOverlay(activity: Activity?) {
        val window = activity?.window ?: return
        setStatusBarOverLay(activity)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
    }

    /**
     * Keeps the activity's content clear of the side and, with includeBottom, the bottom system
     * bars; with includeImeSpacer the bottom margin also makes room for the keyboard. The margins
     * follow the insets until removeUpdatingActivityMarginsListeners.
     */
    fun updateActivityMargins(activity: Activity?, includeBottom: Boolean, includeImeSpacer: Boolean = false) {
        val content = activity?.findViewById<View>(android.R.id.content) ?: return
        ViewCompat.setOnApplyWindowInsetsListener(content) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val ime = if (includeImeSpacer) insets.getInsets(WindowInsetsCompat.Type.ime()).bottom else 0
            view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = systemBars.left
                rightMargin = systemBars.right
                bottomMargin = maxOf(if (includeBottom) systemBars.bottom else 0, ime)
            }
            insets
        }
        ViewCompat.requestApplyInsets(content)
    }

    fun removeUpdatingActivityMarginsListeners(activity: Activity?) {
        val content = activity?.findViewById<View>(android.R.id.content) ?: return
        ViewCompat.setOnApplyWindowInsetsListener(content, null)
    }
}
