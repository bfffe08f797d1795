/*
 * Records one event sent to a target user in a circle, with optional context and a status.
 */
package net.obvolio.familytracker.app.data.database.entity

import net.obvolio.familytracker.service.mqtt.ContextType

data class SentEvent(
    var targetUserId: String,
    var circleId: String,
    var eventType: String,
    var message: String,
    var time: Long,
    var contextId: Long?,
    var contextType: ContextType?,
    var status: String
) {
    /**
     * Values meant for the status field.
     */
    companion object {
        val STATUS_SENT = "sent"
        val STATUS_FAILED = "failed"
    }
}
