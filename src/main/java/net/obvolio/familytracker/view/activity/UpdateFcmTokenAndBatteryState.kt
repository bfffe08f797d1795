/*
 * Makes sure an FCM token is present before pushing it and the battery state. A new token is
 * requested when the stored one is null, empty or reported expired, with a 20-second limit. A
 * timeout is only recorded in Crashlytics, so the later steps still run. Any exception is logged
 * and swallowed.
 */
package net.obvolio.familytracker.view.activity

import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.manager.BatteryStateManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.util.Logger

/**
 * Get the last FCMToken
 * Update the FCM Token if needed
 * Check and update Member's Battery State
 */
internal suspend fun MainActivity.updateFcmTokenAndBatteryState() {
    try {
        if (Preferences.getFCMToken().isNullOrEmpty() || UserManager.isFcmTokenExpired()) {
            Logger.debug("There is no FCM Token available, requesting a new one.")
            // withTimeoutOrNull cancels the request after 20000 ms and returns null instead of
            // throwing.
            val request = withTimeoutOrNull(20000L) {
                FCMService().requestFCMToken()
            }
            if (request == null) {
                CrashlyticsManager.logException(Exception("Timeout we request FCM toke"))
            }
        }
        UserManager.updateFcmTokenIfNeeded()
        BatteryStateManager.checkAndUpdateBatteryStatus()
    } catch (e: Exception) {
        Logger.error(e)
    }
}
