/*
 * Handles app update info as a function object. While a developer-triggered update is still in
 * progress, it finishes the activity and those below it in the task with the same affinity.
 * Otherwise it starts the post-update initialization.
 */
package net.obvolio.familytracker.view.fragment

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.UpdateAvailability
import kotlinx.coroutines.launch
import net.obvolio.familytracker.util.Logger

private class UpdateInfoHandler(private val fragment: SplashFragment) :
    (AppUpdateInfo) -> Unit {

    override fun invoke(updateInfo: AppUpdateInfo) {
        if (updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            fragment.activity?.finishAffinity()
        } else {
            Logger.debug("Updated the app! 'apparently'")
            // Runs the suspending initialization in a coroutine started through the fragment.
            fragment.launch { fragment.initializeAfterUpdate() }
        }
    }
}
