/*
 * Retry callback that dismisses the dialog, then starts a coroutine from the fragment that bumps
 * its retry counter and reruns the block, logging any exception.
 */
package net.obvolio.familytracker.view.fragment

import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.launch
import net.obvolio.familytracker.util.Logger

private class RetryOnClick(
    private val fragment: SplashFragment,
    private val block: suspend () -> Unit
) : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        it.dismiss()
        fragment.launch {
            try {
                // Incremented before the block runs, so a retry that throws is still counted.
                ++fragment.numberOfRetries

                block()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }
}
