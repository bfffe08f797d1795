/*
 * Handles a publish timeout by refreshing app configuration, reporting and logging the message,
 * then disconnecting MQTT only while the app is in the background.
 */
package net.obvolio.familytracker.broadcastreceiver

import net.obvolio.familytracker.api.manager.AppConfig
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.TrackingFirebaseIssuesManager
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger

internal suspend fun handlePublishTimeout(msg: String) {
    // Any exception, including one from the configuration pull, is logged and swallowed, so a
    // failed pull also skips the report and the disconnect.
    try {
        AppConfig.pullConfigurations()

        TrackingFirebaseIssuesManager.logTimeOutWhenPublishEventException(Exception(msg))
        Logger.error(msg)
        when {
            app.isForegrounded -> return
            else -> MqttManager.disconnect()
        }
    } catch (e: Exception) {
        Logger.error(e)
    }
}
