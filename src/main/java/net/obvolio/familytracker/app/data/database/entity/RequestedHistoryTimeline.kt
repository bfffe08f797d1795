/*
 * Records a time window requested for one user in one circle, with its last update time.
 */
package net.obvolio.familytracker.app.data.database.entity

import java.util.Date

data class RequestedHistoryTimeline(
        val userId: String,
        val circleId: String,
        var startTime: Date,
        var endTime: Date,
        var lastUpdateTime: Date) {

        var id: Long = 0

        /**
         * Closed range, so both startTime and endTime count as inside.
         */
        fun getRange() = startTime..endTime

}
