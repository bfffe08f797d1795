/*
 * Reports a failed MQTT operation to Crashlytics and, when the app is in the background,
 * disconnects.
 */
package net.obvolio.familytracker.service.mqtt

import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.MqttManager.disconnect
import net.obvolio.familytracker.util.Logger

internal suspend fun publishCallbackOnFailure(e: Throwable?) {
    try {
        // A null error appears in the message as the text null.
        CrashlyticsManager.logException(Exception("Error when publish event, app in foreground:" +
                "${app.isForegrounded}, error: ${e?.stackTraceToString()}"))

        if (!app.isForegrounded) {
            // Disconnect while the app is in the background
            disconnect()
        }
    } catch (ex: Exception) {
        // Errors from reporting or disconnecting are only logged, so the launching coroutine does
        // not fail.
        Logger.error(ex)
    }
}
