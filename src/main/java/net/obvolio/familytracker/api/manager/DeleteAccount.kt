/*
 * Deletes the signed-in account and then clears everything held for it on the device; on any
 * failure it logs and reports the error, resets the current user and circle, and rethrows.
 */
package net.obvolio.familytracker.api.manager

import kotlinx.coroutines.delay
import net.obvolio.familytracker.api.client.UserApiClient
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger

suspend fun UserManager.deleteAccountTask() {
    try {
        // When no user is signed in, nothing happens.
        currentUser?.let {
            // Unsubscribe or disconnect failures are only logged, so server deletion still
            // proceeds.
            try {
                DataStreamReceiver.unsubscribeFromAllCircle(it)
                MqttManager.disconnect()
            } catch (e: Exception) {
                Logger.error(e)
            }
            delay(1_000)
            UserApiClient.deleteCurrentUser()
            MQTTForegroundService.stop(true)
            ChatsManager.deleteAllVoiceFile()
            clearLocalUserData()
            FirebaseAppEventsManager.UserProperty.logIsSignedIn(false)
        }
    } catch (e: Exception) {
        Logger.error(e)
        CrashlyticsManager.logException(e)
        net.obvolio.familytracker.api.manager.currentUser = null
        currentCircle = null
        throw e
    }
}
