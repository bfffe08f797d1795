/*
 * Clears all app notifications and then shows the update-app dialog, as long as the fragment is
 * attached to an activity.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.GooglePlayActionManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.util.Logger

internal class UpdateAppDialogCheck(private val mainFragment: MainFragment) {

    suspend operator fun invoke() {
        try {
            NotificationsManager.cancelAllNotifications()
        }
        catch (ex: Exception) {
            Logger.error(ex)
        }
        // Separate try blocks mean a failure while cancelling notifications doesn't stop the
        // update dialog.
        try {
            mainFragment.activity?.let { GooglePlayActionManager.showUpdateAppDialog(mainFragment.updateAppLauncher) }
        }
        catch (ex: Exception) {
            Logger.error(ex)
        }
    }
}
