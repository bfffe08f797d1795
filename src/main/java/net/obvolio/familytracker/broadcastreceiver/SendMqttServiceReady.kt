/*
 * Sends an internal broadcast that tells receivers whether the MQTT service is ready, carrying the
 * flag as an extra.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.content.Intent

internal class SendMqttServiceReady(private val mqttServiceReady: Boolean) {
    suspend operator fun invoke() {
        with(Intent("ACTION_MQTT_SERVICE_READY")) {
            putExtra("mqttServiceReady", mqttServiceReady)
            DataStreamSender.sendInternal(this)
        }
    }
}
