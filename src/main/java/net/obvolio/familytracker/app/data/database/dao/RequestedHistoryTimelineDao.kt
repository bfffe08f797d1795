/*
 * Declares queries on the historyRequest table, whose rows hold a sender, a circle, a start/end
 * time range and a latestUpdateSentTime; ParentDao supplies the entity write methods. Reads select
 * a sender's rows in a circle, a whole circle or every row, and three range lookups compare the
 * stored range with a given one. Deletes clear rows by range per sender, by age or all at once,
 * and getTimelinesOlderThan and deleteHistoryOlderThan share one cutoff condition.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import java.util.Date
import net.obvolio.familytracker.app.data.database.entity.RequestedHistoryTimeline

@Dao
abstract class RequestedHistoryTimelineDao : ParentDao<RequestedHistoryTimeline>() {
    @Query("SELECT * FROM historyRequest WHERE senderUserId = :userId AND circleId = :circleId")
    abstract suspend fun get(
        userId: String,
        circleId: String
    ): List<RequestedHistoryTimeline>

    /**
     * Returns the matching row that ends last, or null when the sender has none in the circle.
     */
    @Query("SELECT * FROM historyRequest WHERE senderUserId = :userId AND circleId = :circleId ORDER BY endTime DESC LIMIT 1")
    abstract suspend fun getLatest(userId: String, circleId: String): RequestedHistoryTimeline?

    @Query("SELECT * FROM historyRequest WHERE senderUserId = :userId AND circleId = :circleId")
    abstract fun getLiveData(
        userId: String,
        circleId: String
    ): LiveData<List<RequestedHistoryTimeline>>

    @Query("SELECT * FROM historyRequest WHERE circleId = :circleId")
    abstract suspend fun getAllInCircle(circleId: String): List<RequestedHistoryTimeline>

    @Query("SELECT * FROM historyRequest")
    abstract suspend fun all(): List<RequestedHistoryTimeline>

    /**
     * Matches rows whose stored range covers the whole given range, ends included: stored 10–20
     * matches 12–18 and 10–20, but not 5–18.
     */
    @Query("SELECT * FROM historyRequest WHERE senderUserId = :userId AND circleId = :circleId AND startTime <= :startTime AND endTime >= :endTime")
    abstract suspend fun getAllRelatedToStartTime(
        userId: String,
        circleId: String,
        startTime: Date,
        endTime: Date
    ): List<RequestedHistoryTimeline>

    /**
     * Only endTime takes part in the filter: rows whose stored range contains it, ends included;
     * stored 10–20 matches endTime 15 or 20, whatever startTime is passed.
     */
    @Query("SELECT * FROM historyRequest WHERE senderUserId = :userId AND circleId = :circleId AND startTime <= :endTime AND endTime >= :endTime")
    abstract suspend fun getAllRelatedToEndTime(
        userId: String,
        circleId: String,
        startTime: Date,
        endTime: Date
    ): List<RequestedHistoryTimeline>

    /**
     * Both ends must be equal to the stored values; overlapping ranges do not match.
     */
    @Query("SELECT * FROM historyRequest WHERE senderUserId = :userId AND circleId = :circleId AND startTime = :startTime AND endTime = :endTime")
    abstract suspend fun getAllRelated(
        userId: String,
        circleId: String,
        startTime: Date,
        endTime: Date
    ): List<RequestedHistoryTimeline>

    /**
     * The comparison is strict, so a row whose latestUpdateSentTime equals time is not returned.
     */
    @Query("SELECT * FROM historyRequest WHERE latestUpdateSentTime < :time")
    abstract suspend fun getTimelinesOlderThan(time: Date): List<RequestedHistoryTimeline>

    /**
     * Uses the same condition as getTimelinesOlderThan, so it deletes exactly the rows that query
     * returns at the same cutoff.
     */
    @Query("DELETE FROM historyRequest WHERE latestUpdateSentTime < :time")
    abstract suspend fun deleteHistoryOlderThan(time: Date)

    /**
     * Removes only rows lying wholly inside the given range: range 10–20 deletes 12–18 and 10–20
     * but keeps 5–15 and 15–25.
     */
    @Query("DELETE FROM historyRequest WHERE senderUserId = :userId AND circleId = :circleId AND startTime >= :startTime AND endTime <= :endTime")
    abstract suspend fun deleteAllIn(
        userId: String,
        circleId: String,
        startTime: Date,
        endTime: Date
    )

    @Query("DELETE FROM historyRequest WHERE senderUserId = :userId AND circleId = :circleId AND startTime = :startTime AND endTime = :endTime")
    abstract suspend fun deleteAllRelated(
        userId: String,
        circleId: String,
        startTime: Date,
        endTime: Date
    )

    /**
     * Same containment rule as deleteAllIn, but across every circle of the sender.
     */
    @Query("DELETE FROM historyRequest WHERE senderUserId = :userId AND startTime >= :startTime AND endTime <= :endTime")
    abstract suspend fun deleteUserHistory(
        userId: String,
        startTime: Date,
        endTime: Date
    )

    /**
     * Clears the sender's rows in every circle, whatever their range.
     */
    @Query("DELETE FROM historyRequest WHERE senderUserId = :userId")
    abstract suspend fun deleteUserHistory(userId: String)

    @Query("DELETE FROM historyRequest")
    abstract suspend fun deleteAll()
}
