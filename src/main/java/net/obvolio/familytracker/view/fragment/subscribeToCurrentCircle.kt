package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.service.mqtt.MqttManager

/**
 * Requires currentUser and currentCircle to be set; each !! throws NullPointerException otherwise.
 */
internal suspend fun MainFragment.subscribeToCurrentCircle() {
    // Skipped only while connected with the circle's topic already marked as subscribed
    if (!MqttManager.isConnected(currentUser!!)
        || MqttManager.subscribedToTopicStateMap[currentCircle!!.id] != true
    ) {
        DataStreamReceiver.subscribe(currentUser!!, currentCircle!!)
    }
}
