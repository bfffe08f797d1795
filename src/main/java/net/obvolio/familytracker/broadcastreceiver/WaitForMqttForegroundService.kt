/*
 * Makes sure the MQTT foreground service is started before a publish and throws
 * MQTTPublishException when it is not ready and skipping is not allowed, then passes the event
 * type and data to cancelMQTTForegroundService.
 */
package net.obvolio.familytracker.broadcastreceiver

import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger

internal suspend fun waitForMqttForegroundService(
    canSkipRunningForegroundService: Boolean,
    mqttEventType: MQTTEventType,
    messageData: String
) {
    Logger.debug("Waiting starting mqtt foreground service...")
    val isReady = DataStreamSender.startMqttForegroundServiceIfNeeded()
    Logger.debug("Result of waiting starting mqtt foreground service is ready = $isReady")
    // When skipping is allowed, a service that is not ready is only logged and execution
    // continues.
    if (!isReady && !canSkipRunningForegroundService) {
        val e = Exception("MQTT service is not ready!")
        CrashlyticsManager.logException(e)
        throw MqttManager.MQTTPublishException(e)
    }

    DataStreamSender.cancelMQTTForegroundService(mqttEventType, messageData)
}
