/*
 * Declares lookups and deletes on the sentEvent table, whose rows hold a target user, circle,
 * event type, message, long time and status string; ParentDao supplies the entity writes. Every
 * lookup except getEventsByStatus narrows by target and circle. Single-row lookups sort on time
 * and keep the first row: DESC with time <= for the latest at or before a moment, ASC with time >=
 * for the earliest at or after it. With stored times 100, 200 and 300 and a query time of 250, the
 * "before" lookups give 200 and the "after" lookup gives 300. At a time of exactly 200, both give
 * 200.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familytracker.app.data.database.entity.SentEvent

/**
 * Single-row lookups without ORDER BY, such as getBy and getByWithTime, return one matching row
 * even when several match.
 */
@Dao
abstract class SentEventDao : ParentDao<SentEvent>() {

    /**
     * The newest matching row by time, or null when none match.
     */
    @Query("SELECT * FROM sentEvent WHERE targetUserId = :targetUserId AND circleId = :circleId AND eventType = :eventType ORDER BY time DESC LIMIT 1")
    abstract suspend fun getLastBy(
        targetUserId: String,
        circleId: String,
        eventType: String
    ): SentEvent?

    @Query("SELECT * FROM sentEvent WHERE targetUserId = :targetUserId AND circleId = :circleId AND eventType = :eventType AND status = :status ORDER BY time DESC LIMIT 1")
    abstract suspend fun getLastBy(
        targetUserId: String,
        circleId: String,
        eventType: String,
        status: String
    ): SentEvent?

    @Query("SELECT * FROM sentEvent WHERE targetUserId = :targetUserId AND circleId = :circleId AND eventType = :eventType AND time = :time")
    abstract suspend fun getBy(
        targetUserId: String,
        circleId: String,
        eventType: String,
        time: Long
    ): SentEvent?

    @Query("SELECT * FROM sentEvent WHERE targetUserId = :targetUserId AND circleId = :circleId AND message = :message AND time = :time AND status = :status")
    abstract suspend fun getByWithTime(
        targetUserId: String,
        circleId: String,
        message: String,
        time: Long,
        status: String
    ): SentEvent?

    @Query("SELECT * FROM sentEvent WHERE targetUserId = :targetUserId AND circleId = :circleId AND time <= :time ORDER BY time DESC LIMIT 1")
    abstract suspend fun getFirstEventBeforeTimeWithContextData(
        targetUserId: String,
        circleId: String,
        time: Long
    ): SentEvent?

    @Query("SELECT * FROM sentEvent WHERE targetUserId = :targetUserId AND circleId = :circleId AND eventType = :eventType AND time >= :time AND status = :status ORDER BY time ASC LIMIT 1")
    abstract suspend fun getMostRecentSentEventAfter(
        targetUserId: String,
        circleId: String,
        eventType: String,
        time: Long,
        status: String
    ): SentEvent?

    @Query("SELECT * FROM sentEvent WHERE targetUserId = :targetUserId AND circleId = :circleId AND eventType = :eventType AND time <= :time AND status = :status ORDER BY time DESC LIMIT 1")
    abstract suspend fun getFirstSentEventBeforeTimeIncluded(
        targetUserId: String,
        circleId: String,
        eventType: String,
        time: Long,
        status: String
    ): SentEvent?

    @Query("SELECT * FROM sentEvent WHERE targetUserId = :targetUserId AND circleId = :circleId ORDER BY time DESC LIMIT 1")
    abstract suspend fun getLastEvent(targetUserId: String, circleId: String): SentEvent?

    @Query("SELECT * FROM sentEvent WHERE status = :status")
    abstract suspend fun getEventsByStatus(status: String): List<SentEvent>

    /**
     * Clears the table for every target, circle and status.
     */
    @Query("DELETE FROM sentEvent")
    abstract suspend fun deleteAll()

    /**
     * Matches on message and time, not on eventType or status, so every row with that message at
     * that time is removed, whatever its status.
     */
    @Query("DELETE FROM sentEvent WHERE targetUserId = :targetUserId AND circleId = :circleId AND message = :message AND time = :time")
    abstract suspend fun deleteBy(
        targetUserId: String,
        circleId: String,
        message: String,
        time: Long
    )

    /**
     * Strictly older than time and only with the given status; rows at exactly time, or with other
     * statuses, stay.
     */
    @Query("DELETE FROM sentEvent WHERE time < :time AND status = :status")
    abstract suspend fun deleteEventsByStatusBefore(time: Long, status: String)
}
