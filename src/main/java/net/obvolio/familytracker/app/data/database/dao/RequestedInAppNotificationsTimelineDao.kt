/*
 * Declares queries on the inAppNotificationsRequest table, whose rows hold a sender, a circle, a
 * start/end time range and a latestUpdateSentTime; ParentDao supplies the entity write methods.
 * Reads select a sender's rows in a circle (as a list, as the one ending last, or as LiveData), a
 * whole circle, or every row. Deletes clear rows by age, by range per sender, per sender, or all.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import java.util.Date
import net.obvolio.familytracker.app.data.database.entity.RequestedInAppNotificationsTimeline

@Dao
abstract class RequestedInAppNotificationsTimelineDao :
    ParentDao<RequestedInAppNotificationsTimeline>() {

    @Query("SELECT * FROM inAppNotificationsRequest WHERE senderUserId = :userId AND circleId = :circleId")
    abstract suspend fun get(
        userId: String,
        circleId: String
    ): List<RequestedInAppNotificationsTimeline>

    /**
     * Returns the matching row that ends last, or null when the sender has none in the circle.
     */
    @Query("SELECT * FROM inAppNotificationsRequest WHERE senderUserId = :userId AND circleId = :circleId ORDER BY endTime DESC LIMIT 1")
    abstract suspend fun getLatest(
        userId: String,
        circleId: String
    ): RequestedInAppNotificationsTimeline?

    @Query("SELECT * FROM inAppNotificationsRequest WHERE senderUserId = :userId AND circleId = :circleId")
    abstract fun getLiveData(
        userId: String,
        circleId: String
    ): LiveData<List<RequestedInAppNotificationsTimeline>>

    /**
     * Returns rows of every sender in the circle.
     */
    @Query("SELECT * FROM inAppNotificationsRequest WHERE circleId = :circleId")
    abstract suspend fun getAllInCircle(
        circleId: String
    ): List<RequestedInAppNotificationsTimeline>

    @Query("SELECT * FROM inAppNotificationsRequest")
    abstract suspend fun all(): List<RequestedInAppNotificationsTimeline>

    /**
     * The comparison is strict, so a row whose latestUpdateSentTime equals time is neither
     * returned here nor deleted by deleteHistoryOlderThan.
     */
    @Query("SELECT * FROM inAppNotificationsRequest WHERE latestUpdateSentTime < :time")
    abstract suspend fun getTimelinesOlderThan(time: Date): List<RequestedInAppNotificationsTimeline>

    @Query("DELETE FROM inAppNotificationsRequest WHERE latestUpdateSentTime < :time")
    abstract suspend fun deleteHistoryOlderThan(time: Date)

    /**
     * Removes only rows whose range lies wholly inside the given one, across all of the sender's
     * circles: range 10–20 deletes 12–18 but keeps 5–15.
     */
    @Query("DELETE FROM inAppNotificationsRequest WHERE senderUserId = :userId AND startTime >= :startTime AND endTime <= :endTime")
    abstract suspend fun deleteUserHistory(
        userId: String,
        startTime: Date,
        endTime: Date
    )

    /**
     * Clears every row of the sender in every circle.
     */
    @Query("DELETE FROM inAppNotificationsRequest WHERE senderUserId = :userId")
    abstract suspend fun deleteUserHistory(userId: String)

    @Query("DELETE FROM inAppNotificationsRequest")
    abstract suspend fun deleteAll()
}
