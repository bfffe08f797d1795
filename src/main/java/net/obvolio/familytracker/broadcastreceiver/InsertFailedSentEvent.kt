/*
 * Stores an event that could not be sent through SentEventsManager, passing every argument through
 * unchanged and fixing the status to failed.
 */
package net.obvolio.familytracker.broadcastreceiver

import net.obvolio.familytracker.api.manager.SentEventsManager
import net.obvolio.familytracker.app.data.database.entity.SentEvent
import net.obvolio.familytracker.service.mqtt.ContextType
import net.obvolio.familytracker.service.mqtt.MQTTEventType

internal suspend fun insertFailedSentEvent(
    targetUserId: String,
    circleId: String,
    mqttEventType: MQTTEventType,
    messageData: String,
    time: Long,
    contextId: Long?,
    contextType: ContextType?
) {
    // Null contextId and contextType are forwarded as they are, and the status is hard-coded, so
    // this path only ever records failures.
    SentEventsManager.insertOrUpdate(
        targetUserId,
        circleId,
        mqttEventType,
        messageData,
        time,
        contextId,
        contextType,
        SentEvent.STATUS_FAILED
    )
}
