/*
 * Reloads the current location in a coroutine on the fragment, then hands the result to the retry
 * dialog.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.launch

internal class SplashShowRetryDialogConnectionRetry(
    private val fragment: SplashFragment
) : () -> Unit {

    override fun invoke() {
        fragment.launch { fragment.showRetryDialog(fragment.loadCurrentFairLocation()) }
    }
}
