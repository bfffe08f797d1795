/*
 * Room queries over member_config, which is keyed by circle member. Configs can be read by id, by
 * circle member in live and one-shot forms, by user and circle, or as all configs of one user
 * across circles.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import net.obvolio.familytracker.app.data.database.entity.MemberConfig

@Dao
abstract class MemberConfigDao : ParentDao<MemberConfig>() {

    @Query("SELECT * FROM member_config")
    abstract fun all(): LiveData<List<MemberConfig>>

    /**
     * The id is nullable. A null id binds SQL NULL, and id = NULL matches no row, so the result is
     * null.
     */
    @Query("SELECT * FROM member_config WHERE id = :id")
    abstract suspend fun get(id: String?): MemberConfig?

    @Query("SELECT * FROM member_config WHERE circle_member_id = :circleMemberId")
    abstract fun getByCircleMemberId(circleMemberId: String): LiveData<MemberConfig>

    /**
     * Returns the first match, or null when the member has no config.
     */
    @Query("SELECT * FROM member_config WHERE circle_member_id = :circleMemberId")
    abstract suspend fun getByCircleMemberIdImmediately(circleMemberId: String): MemberConfig?

    @Query("SELECT * FROM member_config WHERE user_id = :userId AND circle_id = :circleId")
    abstract suspend fun getByUserAndCircle(userId: String, circleId: String): MemberConfig?

    @Query("SELECT * FROM member_config WHERE user_id = :userId")
    abstract suspend fun getMemberConfigs(userId: String): List<MemberConfig>

}
