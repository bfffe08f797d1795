/*
 * Timer task that stops the MQTT foreground service when it runs, unless the location-accuracy
 * sticky notification is enabled.
 */
package net.obvolio.familytracker.broadcastreceiver

import java.util.TimerTask
import net.obvolio.familytracker.app.manager.StickyNotificationManager
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService

class CancelMqttForegroundServiceTask : TimerTask() {
    override fun run() {
        if (StickyNotificationManager.isLocationAccuracyStickyNotificationEnabled()) return
        MQTTForegroundService.stop()
    }
}
