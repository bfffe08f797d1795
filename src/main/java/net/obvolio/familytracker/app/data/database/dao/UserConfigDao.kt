/*
 * Room DAO for UserConfig with two kinds of read: LiveData queries that re-emit when the table
 * changes, and suspend "Immediately" queries that read once. Rows are looked up either by their
 * own id or by userId.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familytracker.app.data.database.entity.UserConfig

@Dao
abstract class UserConfigDao : ParentDao<UserConfig>() {
    /**
     * Has no LIMIT, unlike getByUserId below, so it relies on userId matching at most one row.
     */
    @Query("SELECT * FROM UserConfig WHERE userId = :userId")
    abstract suspend fun getByUserIdImmediately(userId: String): UserConfig?

    @Query("SELECT * FROM UserConfig WHERE id = :id")
    abstract fun get(id: String): LiveData<UserConfig>

    @Query("SELECT * FROM UserConfig WHERE id = :id")
    abstract suspend fun getImmediately(id: String): UserConfig?

    @Query("SELECT * FROM UserConfig WHERE userId = :userId LIMIT 1")
    abstract fun getByUserId(userId: String): LiveData<UserConfig>

    /**
     * Observes the whole table. The list is emitted again after any change to UserConfig.
     */
    @Query("SELECT * FROM UserConfig")
    abstract fun all(): LiveData<List<UserConfig>>
}
