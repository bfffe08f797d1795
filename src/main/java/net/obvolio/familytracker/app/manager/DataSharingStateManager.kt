/*
 * Works out whether the signed-in user shares data with a circle and broadcasts that state as a
 * DATA_SHARING_UPDATED stream event, for one circle or for every circle through CircleManager.
 * isDataSharingEnabled supplies the current state to publishDataSharingChanges. That method builds
 * a payload with the previous state, the current state and the user's full name, then passes it to
 * DataStreamSender.
 */
package net.obvolio.familytracker.app.manager

import kotlinx.coroutines.coroutineScope
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.broadcastreceiver.DataStreamSender
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.StreamEvent
import net.obvolio.familytracker.util.Logger

object DataSharingStateManager {

    /**
     * This returns true when there is no user or when the lookup throws, so a failure counts as
     * sharing enabled.
     */
    suspend fun isDataSharingEnabled(circle: Circle): Boolean {
        if (currentUser == null) {
            return true
        }

        return try {
            currentUser!!.isDataSharingConfigEnabled(circle)
        } catch (e: Exception) {
            Logger.error(e)
            true
        }
    }

    suspend fun publishDataSharingChangeToAllCircles(
        previousValue: Boolean? = null,
        canSkipRunningForegroundService: Boolean = false
    ) {
        // Any exception that escapes executeOnAllCircles is logged here and not passed on to the
        // caller.
        try {
            CircleManager.executeOnAllCircles { circle ->
                publishDataSharingChanges(circle, previousValue, canSkipRunningForegroundService)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun publishDataSharingChanges(
        circle: Circle,
        previousValue: Boolean? = null,
        canSkipRunningForegroundService: Boolean = false
    ) {
        // A locked circle gets no event.
        if (circle.isLocked()) {
            return
        }

        coroutineScope {
            // If there is no timeline date or no signed-in user, the block returns early and
            // nothing is sent.
            val currentTime = TimelineManager.getDate() ?: return@coroutineScope
            val currentUser = net.obvolio.familytracker.api.manager.currentUser ?: return@coroutineScope
            val dataSharingEnabled = isDataSharingEnabled(circle)
            val eventMessageData = mutableMapOf<String, Any>()

            // When no previousValue is given, the previous state equals the current one: null with
            // sharing enabled gives previous true and current true.
            eventMessageData["dataSharingPreviousState"] = previousValue
                ?: dataSharingEnabled
            eventMessageData["dataSharingEnabled"] = dataSharingEnabled
            eventMessageData["userName"] = currentUser.fullName

            val mqttEventType = MQTTEventType.DATA_SHARING_UPDATED
            val dataSharingEventMessage = StreamEvent.createMessageData(eventType = mqttEventType, payload = eventMessageData)

            DataStreamSender.send(
                actionName = mqttEventType.namespace.localBroadcastActionName(),
                targetUserId = currentUser.id,
                circleId = circle.id,
                eventType = mqttEventType,
                time = currentTime.time,
                contextId = null,
                contextType = null,
                message = dataSharingEventMessage,
                canSkipRunningForegroundService = canSkipRunningForegroundService
            )
        }
    }
}
