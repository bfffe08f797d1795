/*
 * Serves the place table: reads of all places, one place, a circle's places, places by ids or by
 * an exact match, and a per-circle count, plus the writes inherited from ParentDao. Three reads
 * come in pairs. One returns LiveData that Room re-runs whenever the place table changes, and the
 * other suspends and returns the rows once.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import net.obvolio.familytracker.app.data.database.entity.Place

@Dao
abstract class PlaceDao : ParentDao<Place>() {

    @Query("SELECT * FROM place ORDER BY name COLLATE NOCASE ASC")
    abstract fun all(): LiveData<List<Place>>

    @Query("SELECT * FROM place ORDER BY name COLLATE NOCASE ASC")
    abstract suspend fun allImmediately(): List<Place>

    @Query("SELECT * FROM place WHERE id = :id")
    abstract fun get(id: String): LiveData<Place?>

    @Query("SELECT * FROM place WHERE id = :id")
    abstract suspend fun getImmediately(id: String): Place?

    @Query("SELECT * FROM place WHERE circleId = :circleId ORDER BY name COLLATE NOCASE ASC")
    abstract fun getPlacesInCircle(circleId: String): LiveData<List<Place>>

    @Query("SELECT * FROM place WHERE circleId = :circleId ORDER BY name COLLATE NOCASE ASC")
    abstract suspend fun getPlacesInCircleImmediately(circleId: String): List<Place>

    /**
     * Only ids that have a row come back, in no fixed order, so the list can be shorter than
     * placeIds and need not follow its order.
     */
    @Query("SELECT * FROM Place WHERE id IN (:placeIds)")
    abstract suspend fun getPlacesByIdsImmediately(placeIds: List<String>): List<Place>

    /**
     * All three must match exactly. The location string is compared as given with the stored
     * coordinates value.
     */
    @Query("SELECT * FROM Place WHERE circleId = :circleId AND coordinates = :location AND name = :name ORDER BY name COLLATE NOCASE ASC")
    abstract suspend fun getPlacesByCircleAndLocationAndName(circleId: String, location: String, name: String): List<Place>

    /**
     * A circle with no places gives 0.
     */
    @Query("SELECT COUNT(*) FROM Place WHERE circleId = :circleId")
    abstract fun countInCircle(circleId: String): LiveData<Int>
}
