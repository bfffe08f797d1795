/*
 * Room DAO for UserHealthProfile, with lookups by profile id or by userId. Each lookup exists as
 * observable LiveData and as a one-time suspend read.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import net.obvolio.familytracker.app.data.database.entity.UserHealthProfile

@Dao
abstract class UserHealthProfileDao : ParentDao<UserHealthProfile>() {

    @Query("SELECT * FROM UserHealthProfile WHERE id = :id")
    abstract fun get(id: String): LiveData<UserHealthProfile>

    @Query("SELECT * FROM UserHealthProfile")
    abstract fun all(): LiveData<List<UserHealthProfile>>

    /**
     * There is no LIMIT here, so the single nullable result assumes userId identifies one profile.
     */
    @Query("SELECT * FROM UserHealthProfile WHERE userId = :userId")
    abstract suspend fun getByUserIdImmediately(userId: String): UserHealthProfile?

    @Query("SELECT * FROM UserHealthProfile WHERE id = :id")
    abstract suspend fun getImmediately(id: String): UserHealthProfile?

    @Query("SELECT * FROM UserHealthProfile WHERE userId = :userId")
    abstract fun getByUserId(userId: String): LiveData<UserHealthProfile>

}
