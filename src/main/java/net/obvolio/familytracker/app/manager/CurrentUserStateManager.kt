/*
 * Publishes a sign-in status event for the signed-in user over the app's data stream, carrying
 * this device's stored id as the payload.
 */
package net.obvolio.familytracker.app.manager

import kotlinx.coroutines.coroutineScope
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamSender
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.StreamEvent
import java.util.Date

object CurrentUserStateManager {

    suspend fun publishSignInEvent(): Unit = coroutineScope {
        // Nothing is sent when TimelineManager has no date, and likewise nothing is sent when no
        // user is signed in.
        val date: Date = TimelineManager.getDate() ?: return@coroutineScope
        val streamEventType = MQTTEventType.SIGN_IN_STATUS_UPDATED
        currentUser?.apply {
            val messageData = StreamEvent.createMessageData(
                eventType = streamEventType,
                payload = mutableMapOf<String, Any?>("deviceId" to Preferences.deviceId)
            )
            // The event targets the user's own id with no circle or context. Its time is the
            // date's value in epoch milliseconds.
            DataStreamSender.send(
                actionName = streamEventType.namespace.localBroadcastActionName(),
                targetUserId = id,
                circleId = null,
                eventType = streamEventType,
                time = date.time,
                contextId = null,
                contextType = null,
                message = messageData
            )
        }
    }

}
