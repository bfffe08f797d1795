/*
 * Subscribes the current user to the data stream of the current circle, unless MqttManager's state
 * map already records that circle's id as subscribed. Nothing happens when either the user or the
 * circle is null. Any exception is reported to Crashlytics and logged rather than thrown.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger

internal suspend fun subscribeToMqttIfNeeded() {
    try {
        if (currentUser != null && currentCircle != null) {

            // Unless already subscribed, subscribe to mqtt channels within the data stream of the currently selected circle
            if (MqttManager.subscribedToTopicStateMap[currentCircle!!.id] != true) {
                Logger.debug("subscribe() to mqtt topics for circle " + currentCircle!!.id + "! is being called! inside subscribeToMqttIfNeeded()")
                DataStreamReceiver.subscribe(currentUser!!, currentCircle!!)
            }
        }
    } catch (e: Exception) {
        CrashlyticsManager.logException(e)
        Logger.error(e)
    }
}
