/*
 * Logs the confirm event, deletes the user's account and restarts the app. On any failure it logs
 * the error and shows a generic error dialog with a close button.
 */
package net.obvolio.familytracker.view

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity

internal suspend fun deleteAccountAndRestart(activity: MainActivity) {
    try {
        try {
            FirebaseAppEventsManager.AppEvent.logDeleteAccountConfirmButtonClicked()
            UserManager.deleteAccount()
            app.restartApp()
        } catch (e: Exception) {
            Logger.error(e)
            DialogManager.show(activity, R.string.general_error_message, R.string.close)
        }
    } finally {
        // The outer finally hides the progress indicator on success and on failure, and also when
        // showing the error dialog throws.
        DialogManager.hideProgress()
    }
}
