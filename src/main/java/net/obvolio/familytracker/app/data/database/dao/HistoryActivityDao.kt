/*
 * Room access to history_activity rows scoped by user and circle. Reads cover a start_time window
 * in live and one-shot forms and a lookup by id. Deletes work by creation-time window, by id list,
 * by user, or on everything.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import java.util.Date

import net.obvolio.familytracker.app.data.database.entity.HistoryActivity

@Dao
abstract class HistoryActivityDao : ParentDao<HistoryActivity>() {

    /**
     * BETWEEN includes both ends, so with startTime 100 and endTime 200, rows starting at 100 or
     * at 200 are returned. Results come newest start_time first and re-emit after any change to
     * the table.
     */
    @Query("SELECT * FROM history_activity WHERE start_time BETWEEN :startTime AND :endTime AND user_id = :userId AND circle_id = :circleId ORDER BY start_time DESC")
    abstract fun getLiveData(startTime: Long, endTime: Long, userId: String, circleId: String): LiveData<List<HistoryActivity>>

    @Query("SELECT * FROM history_activity WHERE start_time BETWEEN :startTime AND :endTime AND user_id = :userId AND circle_id = :circleId ORDER BY start_time DESC")
    abstract suspend fun get(startTime: Long, endTime: Long, userId: String, circleId: String): List<HistoryActivity>

    /**
     * Returns null unless the id exists with the same user and circle.
     */
    @Query("SELECT * FROM history_activity WHERE id = :id AND user_id = :userId AND circle_id = :circleId")
    abstract suspend fun get(id: String, userId: String, circleId: String): HistoryActivity?

    @Query("DELETE FROM history_activity WHERE created_date <= :time")
    abstract suspend fun deleteHistoryOlderThan(time: Date)

    /**
     * Filters on created_date, not on start_time as the reads do, so rows are removed by when they
     * were recorded; both ends of the window are included.
     */
    @Query("DELETE FROM history_activity WHERE created_date BETWEEN :startTime AND :endTime AND user_id = :userId AND circle_id = :circleId")
    abstract suspend fun deleteMemberHistory(
        userId: String,
        circleId: String,
        startTime: Date,
        endTime: Date
    )

    /**
     * An empty id list deletes nothing.
     */
    @Query("DELETE FROM history_activity WHERE id IN (:activitiesIds) AND user_id = :userId AND circle_id = :circleId")
    abstract suspend fun deleteMemberHistory(
        userId: String,
        circleId: String,
        activitiesIds: List<Long>)

    /**
     * Clears the history of every user and circle.
     */
    @Query("DELETE FROM history_activity")
    abstract suspend fun deleteAll()

    /**
     * Removes the user's rows in every circle.
     */
    @Query("DELETE FROM history_activity WHERE user_id = :userId")
    abstract suspend fun deleteUserHistory(userId: String)

}
