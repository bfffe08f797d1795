/*
 * Records the skip, hides the unlinked prompt and reruns current-user initialization in a
 * coroutine, only logging failures.
 */
package net.obvolio.familytracker.view.fragment

import android.widget.TextView
import kotlinx.coroutines.launch
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.util.Logger

internal class SkipNotLinkedClickListener(private val fragment: SplashFragment) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        // Set before launching, so it is already true when initializeCurrentUser runs.
        fragment.isClickedSkipTextView = true
        fragment.launch {
            try {
                fragment._binding.subscriptionNotLinkedWithCircleParentView.hide()
                fragment.initializeCurrentUser()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }
}
