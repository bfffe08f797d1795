/*
 * Chooses between two error dialogs based on the fragment's retry count. While the count is under
 * three, a retry/cancel dialog is shown, and its retry action runs the given block. From the third
 * retry on, a server-connection dialog is shown instead, and its buttons reload the location or
 * exit the app.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal class SplashShowRetryDialogCoroutine(
    private val fragment: SplashFragment,
    private val block: suspend () -> Unit
) : () -> Unit {

    override fun invoke() {
        // Counts 0, 1 and 2 show the simple dialog; 3 or more switch to the connection dialog.
        if (fragment.numberOfRetries < 3) {
            // If the fragment has no activity, nothing is shown.
            DialogManager.show(
                fragment.activity ?: return,
                R.string.error, R.string.general_error_message,
                R.string.retry, SplashShowRetryDialogOnRetry(fragment, block),
                R.string.cancel, SplashShowRetryDialogOnCancel(fragment),
                onDismiss = null
            )
        } else {
            // requireActivity throws when the fragment is detached; that and any other failure is
            // logged, and no dialog appears.
            try {
                DialogManager.showServerConnectionErrorDialog(
                    fragment._binding.splashDialogParentView, fragment.requireActivity(),
                    SplashShowRetryDialogConnectionRetry(fragment),
                    SplashShowRetryDialogConnectionExit(fragment)
                )
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }
}
