/*
 * Unsubscribes the current user from the data streams of every circle except the active one, then
 * clears the MQTT subscription-state map. Any exception is logged and swallowed.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger

internal suspend fun MainActivity.onMessageReceivedFromNonCurrentCircle() {
    try {
        Logger.debug("onMessageReceivedFromNonCurrentCircle() method called")
        // Returns without touching subscriptions when there is no current user or no active
        // circle.
        val user = currentUser ?: return

        val activeCircle = currentCircle ?: return

        val circles = CircleManager.getAllCirclesImmediately()

        // With circles A and B and B active, only A is unsubscribed.
        circles
            .filter { it.id != activeCircle.id }
            .forEach { DataStreamReceiver.unsubscribe(user, it) }

        MqttManager.subscribedToTopicStateMap.clear()

        Logger.debug("subscribe to Mqtt state for all circle ${MqttManager.subscribedToTopicStateMap}")

    } catch (e: Exception) {
        Logger.error(e)
    }
}
