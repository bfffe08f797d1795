/*
 * Holds one recorded activity of a user in a circle between startTime and endTime, with optional
 * distance, top speed and idle address.
 */
package net.obvolio.familytracker.app.data.database.entity

import java.util.Date
import net.obvolio.familytracker.service.mqtt.ContextType

data class HistoryActivity(
    var id: String,
    val contextId: Long,
    val contextType: ContextType,
    val userId: String,
    val circleId: String,
    var startTime: Date,
    var endTime: Date,
    val insignificant: Boolean?,
    val totalDistance: Int?,
    val topSpeed: Int?,
    var idlingAddress: String?
) {
    /**
     * True only for the idle context type; every other context type counts as not idle.
     */
    fun isIdle(): Boolean {
        return contextType == ContextType.CONTEXT_TYPE_IDLE
    }
}
