package net.obvolio.familytracker.service

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.getClassName
import net.obvolio.familytracker.extension.isTaskSuccessful
import net.obvolio.familytracker.util.Logger

class FCMService : FirebaseMessagingService() {

    private suspend fun sendFCMToken(token: String) {
        try {
            // Saved before the user check, so the token is kept locally even when no current user
            // and circle can be initialized.
            Preferences.setFCMToken(token)
            if (!UserManager.initializeCurrentUserAndCircle()) return
            Logger.debug(getClassName(this), "FCM token is $token")
            UserManager.updateFcmToken(token)
        } catch (e: Exception) {
            Logger.error("Error when setting firebase authentication token", e)
        }
    }

    /**
     * Get the firebase messaging token.
     *
     * If unsuccessful, log error.
     *
     * If successful, call sendFCMToken()
     */
    suspend fun requestFCMToken() {
        with(FirebaseMessaging.getInstance().token) {
            if (!isTaskSuccessful()) {
                // A failed task may carry no exception, so a generic one is logged instead.
                Logger.error(getClassName(Companion), exception ?: Exception("Cannot get FcmToken!"))
                return
            }
            sendFCMToken(result)
        }
    }

    /**
     * Empty; used here only as the class-name source for log tags.
     */
    companion object
}
