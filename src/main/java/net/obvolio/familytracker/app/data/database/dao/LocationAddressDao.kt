/*
 * Room access to address_location rows keyed by start_time, used as a bounded store. It reads the
 * latest row in a window, counts rows, and trims either the oldest rows or a window.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query

import java.util.Date

import net.obvolio.familytracker.app.data.database.entity.LocationAddress

@Dao
abstract class LocationAddressDao : ParentDao<LocationAddress>() {

    /**
     * LIMIT 1 after a descending sort, so the list holds at most one row: the one with the latest
     * start_time in the window.
     */
    @Query("SELECT * FROM address_location WHERE start_time BETWEEN :startTime AND :endTime ORDER BY start_time DESC LIMIT 1")
    abstract suspend fun get(startTime: Date, endTime: Date): List<LocationAddress>

    @Query("DELETE FROM address_location WHERE start_time BETWEEN :startTime AND :endTime")
    abstract suspend fun deleteBetween(startTime: Date, endTime: Date)

    @Query("SELECT * FROM address_location")
    abstract suspend fun all(): List<LocationAddress>

    @Query("DELETE FROM address_location")
    abstract suspend fun deleteTable()

    @Query("SELECT COUNT(1) FROM address_location")
    abstract suspend fun count(): Int

    /**
     * Deletes by start_time value rather than by row identity. With recordsToBeDeleted 2 and
     * oldest times 10, 20, 20, the subquery yields 10 and 20, so all three rows go.
     */
    @Query("DELETE FROM address_location WHERE start_time IN (SELECT (start_time) FROM address_location ORDER BY start_time ASC LIMIT :recordsToBeDeleted) ")
    abstract suspend fun deleteOldest(recordsToBeDeleted: Int)


}
