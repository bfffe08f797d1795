/*
 * Shows a no-internet dialog with two buttons. Retry dismisses it and checks connectivity again.
 * Cancel dismisses it and finishes the activity.
 */
package net.obvolio.familytracker.view.activity

import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal suspend fun IntroActivity.showNoInternetContent() {
    try {
        DialogManager.show(this, null, R.string.no_internet_connection, R.string.retry, {
            it.dismiss()
            // The click callback cannot suspend, so it starts a coroutine in the activity's scope
            // to call the suspend check.
            launch {
                checkInternetConnectionAndRetry()
            }
        }, R.string.cancel, {
            it.dismiss()
            this@showNoInternetContent.finish()
        })
    } catch (e: Exception) {
        Logger.error(e)
    }
}
