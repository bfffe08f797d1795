/*
 * Signs the current user out as a voluntary sign-out and restarts the app; on failure it logs the
 * error and shows a general error dialog.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.SignInStateManager
import net.obvolio.familytracker.util.Logger

internal suspend fun SettingsFragment.logOut() {
    try {
        try {
            UserManager.signOutCurrentUser(signoutCause = SignInStateManager.SignOutCause.VOLUNTARY)
            app.restartApp()
        } catch (exception: Exception) {
            Logger.error(exception)
            launch { showGeneralErrorDialog() }
        }
    } finally {
        // The finally block schedules hiding the progress dialog whether sign-out succeeded or
        // failed.
        launch { hideProgressDialog() }
    }
}
