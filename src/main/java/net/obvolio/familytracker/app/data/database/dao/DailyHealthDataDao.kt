/*
 * Room reads and deletes for daily_health_data rows, each keyed by a circle member and a day_date
 * number. Rows can be read by id, by exact day, by a day range with both ends included, or as the
 * latest day.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query

import net.obvolio.familytracker.app.data.database.entity.DailyHealthData

@Dao
abstract class DailyHealthDataDao : ParentDao<DailyHealthData>() {

    @Query("SELECT * FROM daily_health_data WHERE id = :id")
    abstract suspend fun getImmediately(id: String): DailyHealthData?

    @Query("SELECT * FROM daily_health_data WHERE day_date = :dayDate AND circle_member_id = :circleMemberId")
    abstract suspend fun getImmediately(dayDate: Long, circleMemberId: String): DailyHealthData?

    @Query("SELECT * FROM daily_health_data WHERE circle_member_id = :circleMemberId AND day_date BETWEEN :startDate AND :endDate")
    abstract suspend fun getBetweenDate(circleMemberId: String, startDate: Long, endDate: Long): List<DailyHealthData>

    /**
     * Deleting an id that does not exist changes nothing and raises no error.
     */
    @Query("DELETE FROM daily_health_data WHERE id = :id")
    abstract suspend fun deleteDailyHealthData(id: String)

    /**
     * Sorts descending and keeps the first row, which is the member's largest day_date; returns
     * null if the member has no rows.
     */
    @Query("SELECT * FROM daily_health_data WHERE  circle_member_id = :circleMemberId ORDER BY day_date DESC LIMIT 1")
    abstract suspend fun getLastDayHealthData(circleMemberId: String): DailyHealthData?

}
