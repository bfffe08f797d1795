/*
 * Opens the tutorial screen through a lifecycle-bound coroutine, and only while the fragment is
 * added to its activity.
 */
package net.obvolio.familytracker.view.fragment

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R

internal class SplashStartTutorialCoroutine(
    private val fragment: SplashFragment
) : () -> Unit {

    override fun invoke() {
        if (fragment.isAdded) fragment.lifecycleScope.launch {
            fragment.launchFragment(R.id.tutorialFragment)
        }
    }
}
