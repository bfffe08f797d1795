/*
 * Decides what a back press does on the intro screen. An open keyboard is closed first, a visible
 * dialog overlay swallows the press, and otherwise the current fragment may consume it before
 * default handling runs.
 */
package net.obvolio.familytracker.view.activity

import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.util.ViewUtils

internal class IntroActivityBackPressedCallback(private val activity: IntroActivity) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        when {
            activity.isKeyboardVisible -> {
                ViewUtils.hideKeyBoardFromView(activity)
                activity.isKeyboardVisible = false
            }
            activity._binding.dialogRootView.isVisible -> Unit
            else -> {
                // Index 0 is treated as the current fragment, so the nav host must hold at least
                // one child here.
                val currentFragment = activity.navHostFragment.childFragmentManager.fragments[0]

                if ((currentFragment as? OnBackPressedListener)?.onBackPressed() != true) {
                    // Disabling this callback before re-dispatching lets the dispatcher reach the
                    // next handler instead of calling back into this one; it is re-enabled right
                    // after.
                    isEnabled = false
                    activity.onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        }
    }
}
