/*
 * Room access to in_app_notification rows per circle: listing notifications and counting unseen
 * ones over a created_date window, plus a full read and a full wipe.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import net.obvolio.familytracker.app.data.database.entity.InAppNotification

@Dao
abstract class InAppNotificationDao : ParentDao<InAppNotification>() {

    @Query("DELETE FROM in_app_notification")
    abstract suspend fun deleteAll()

    /**
     * Results come newest first, and both ends of the window are included.
     */
    @Query("SELECT * FROM in_app_notification WHERE created_date BETWEEN :startTime AND :endTime AND circle_id = :circleId ORDER BY created_date DESC")
    abstract suspend fun getNotificationsBetween(circleId: String, startTime: Long, endTime: Long): List<InAppNotification>

    @Query("SELECT * FROM in_app_notification")
    abstract suspend fun all(): List<InAppNotification>

    /**
     * Counts rows with is_seen = 0 inside the inclusive window; for notifications at 100, 150 and
     * 200 and a window of 100..200, all three count.
     */
    @Query("SELECT COUNT(1) FROM in_app_notification WHERE is_seen = 0  AND circle_id = :circleId AND created_date BETWEEN :startTime AND :endTime")
    abstract suspend fun unseenCount(circleId: String, startTime: Long, endTime: Long): Int

    /**
     * Uses a strict lower bound and no upper bound, so a notification created exactly at startTime
     * counts in unseenCount but not here. The count re-emits after every change to the table.
     */
    @Query("SELECT COUNT(1) FROM in_app_notification WHERE is_seen = 0  AND circle_id = :circleId AND created_date > :startTime")
    abstract fun unseenCountLiveData(circleId: String, startTime: Long): LiveData<Int>

}
