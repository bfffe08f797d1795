/*
 * Shows a no-internet dialog. Retry dismisses it and reruns the suspend block in a coroutine from
 * the fragment. Cancel dismisses it and finishes the host activity, if any.
 */
package net.obvolio.familytracker.view.fragment

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

private fun showNoInternetDialog(
        currentActivity: FragmentActivity?,
        fragment: SplashFragment,
        block: suspend () -> Unit
) {
    try {
        DialogManager.show(
                currentActivity,
                null,
                R.string.no_internet_connection,
                positiveLabelRes = R.string.retry,
                positiveAction = {
                    it.dismiss()
                    fragment.launch {
                        // Failures of the retried block are logged here and do not propagate out
                        // of the launched coroutine.
                        try {
                            block()
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    }
                },
                negativeLabelRes = R.string.cancel,
                negativeAction = {
                    it.dismiss()
                    fragment.activity?.finish()
                }
        )
    } catch (e: Exception) {
        // Catches only errors thrown while showing the dialog itself.
        Logger.error(e)
    }
}
