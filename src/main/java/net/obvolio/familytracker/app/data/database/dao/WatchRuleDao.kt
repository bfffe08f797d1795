/*
 * Room DAO for WatchRule rows. They are keyed by circle, watched user, event type and event
 * payload. A rule with a null watchedUserId covers every member of its circle, while a rule with a
 * user id targets one member. Reads come as LiveData or as one-time suspend calls.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familytracker.app.data.database.entity.WatchRule

@Dao
abstract class WatchRuleDao : ParentDao<WatchRule>() {
    @Query("SELECT * FROM WatchRule WHERE id = :id")
    abstract fun get(id: String): LiveData<WatchRule>

    @Query("SELECT * FROM WatchRule WHERE id = :id")
    abstract suspend fun getImmediately(id: String): WatchRule?

    @Query("SELECT * FROM WatchRule")
    abstract suspend fun allImmediately():List<WatchRule>

    @Query("SELECT * FROM WatchRule")
    abstract fun all(): LiveData<List<WatchRule>>

    /**
     * The check `IS NULL` selects the circle-wide rule. LIMIT 1 returns just one row if several
     * circle-wide rules share the same type and payload.
     */
    @Query("SELECT * FROM WatchRule WHERE circleId = :circleId AND watchedUserId IS NULL AND eventType = :eventType AND eventPayload = :eventPayload LIMIT 1")
    abstract suspend fun getWatchRuleOnAllCircleMembers(circleId: String, eventType: String, eventPayload: String): WatchRule?

    @Query("SELECT * FROM WatchRule WHERE watchedUserId = :watchedUserId AND eventType = :eventType AND eventPayload = :eventPayload")
    abstract suspend fun getWatchRulesOnCircleMember(watchedUserId: String, eventType: String, eventPayload: String): List<WatchRule>

    /**
     * Adds the circle filter to the query above, so at most one rule is expected. No LIMIT is
     * applied.
     */
    @Query("SELECT * FROM WatchRule WHERE watchedUserId = :watchedUserId AND circleId = :circleId AND eventType = :eventType AND eventPayload = :eventPayload")
    abstract suspend fun getWatchRuleOnCircleMember(watchedUserId: String, circleId: String, eventType: String, eventPayload: String): WatchRule?

    @Query("SELECT * FROM WatchRule WHERE watchedUserId = :watchedUserId AND eventType = :eventType")
    abstract suspend fun getByWatchedIdAndEventType(watchedUserId: String, eventType: String): List<WatchRule>?

    @Query("SELECT * FROM WatchRule WHERE circleId = :circleId")
    abstract suspend fun getByCircleIdImmediately(circleId: String): List<WatchRule>
}
