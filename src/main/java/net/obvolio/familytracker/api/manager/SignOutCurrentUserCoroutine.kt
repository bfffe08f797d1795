package net.obvolio.familytracker.api.manager

import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations

import kotlinx.coroutines.launch

import net.obvolio.familytracker.api.client.UserApiClient
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.SignInStateManager
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger

internal suspend fun signOutTask(
    informServer: Boolean,
    signoutCause: SignInStateManager.SignOutCause
) {
    try {
        // If user has already logged out, then return
        if (currentUser == null) return

        // unsubscribe from the data streams of all circles
        DataStreamReceiver.unsubscribeFromAllCircle(currentUser!!)

        // signout from server
        if (informServer) {
            // If publishing or stopping notifications fails, the error is rethrown, so no local
            // cleanup below runs and the outer catch resets the user and circle.
            try {
                CircleManager.executeOnAllCircles { circle ->
                    SignInStateManager.publishSignOutEvent(circle, signoutCause)
                }
                UserApiClient.stopServerNotifications()
            } catch (e: Exception) {
                Logger.error("Error occurred while pushing sign out event / stopping server notifications!")
                throw e
            }
        }

        try {
            // cancel server Notifications
            NotificationsManager.cancelAllNotifications()
        } catch (_: Exception) {
            // Ignore failure to cancel
        }

        // Sign out from firebase
        FirebaseManager.signOut()

        // stop MQTT service
        MQTTForegroundService.stop(true)

        // delete all voice file
        ChatsManager.deleteAllVoiceFile()

        // clear local user and circle data
        UserManager.clearLocalUserData()

        // Delete the Firebase installation of this instance
        app.launch {
            // This runs on the app scope, so sign-out does not wait for the deletion, and a
            // failure here is only logged.
            try {
                FirebaseInstallations.getInstance().delete()
                    .addOnCompleteListener { task: Task<Void> ->
                        if (task.isSuccessful) Logger.debug("Firebase installations deleted") else Logger.error(
                            "Unable to delete Installation"
                        )
                    }
            } catch (e: Exception) {
                Logger.error("Error while deleting Firebase Instance Id!")
            }
        }

        FirebaseAppEventsManager.AppEvent.logLogoutSuccessEvent(signoutCause.cause)
        FirebaseAppEventsManager.UserProperty.logIsSignedIn(false)

        // disconnect mqtt
        MqttManager.disconnect()
    } catch (e: Exception) {
        // Failures are logged and reported, then rethrown after the reset, so the caller always
        // sees the original exception.
        Logger.error(e)
        CrashlyticsManager.logException(e)

        // reset current user and circle on failure
        currentUser = null
        currentCircle = null
        throw e
    }
}
