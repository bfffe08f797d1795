/*
 * Picks the dialog shown after a startup failure, using numberOfRetries, which
 * showRetryDialogRetry raises. Below three it offers retry or closing the task. From three on, a
 * server-connection error dialog offers email or closing.
 */
package net.obvolio.familytracker.view.activity

import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal suspend fun IntroActivity.showRetryDialog() {
    try {
        // A dialog cannot be shown for a finishing or destroyed activity, so nothing is shown
        // then.
        if (isFinishing || isDestroyed) {
            return
        }

        // With the count at 0, 1 or 2 the retry dialog appears; once three retries have raised it
        // to 3, the error dialog replaces it.
        if (numberOfRetries < 3) {
            DialogManager.show(this, R.string.error, R.string.general_error_message, R.string.retry, {
                it.dismiss()
                launch {
                    showRetryDialogRetry()
                }
            }, R.string.cancel, {
                it.dismiss()
                this@showRetryDialog.finishAffinity()
            })
        } else {
            try {
                // The first callback sends the support email in a new coroutine; the second closes
                // the task.
                DialogManager.showServerConnectionErrorDialog(_binding.dialogRootView, this, {
                    launch {
                        showRetryDialogEmail()
                    }
                }, {
                    this@showRetryDialog.finishAffinity()
                })
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    } catch (e: Exception) {
        Logger.error(e)
    }
}
