/*
 * Room queries over circle_member, which links users to circles. Rows can be looked up by id,
 * user, circle, role or a list of ids, and there is a live member count per circle.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import net.obvolio.familytracker.app.data.database.entity.CircleMember

@Dao
abstract class CircleMemberDao : ParentDao<CircleMember>() {

    @Query("SELECT * FROM circle_member")
    abstract fun all(): LiveData<List<CircleMember>>

    @Query("SELECT * FROM circle_member")
    abstract suspend fun allImmediately(): List<CircleMember>

    @Query("SELECT * FROM circle_member WHERE id = :id")
    abstract suspend fun getImmediately(id: String): CircleMember?

    @Query("SELECT * FROM circle_member WHERE id = :id")
    abstract fun get(id: String): LiveData<CircleMember>

    /**
     * If the user appears more than once in the circle, LIMIT 1 returns one of the matches with no
     * defined order; if the user is not in the circle, it returns null.
     */
    @Query("SELECT * FROM circle_member WHERE user_id = :userId AND circle_id = :circleId LIMIT 1")
    abstract suspend fun getByUserAndCircleId(userId: String, circleId: String): CircleMember?

    @Query("SELECT * FROM circle_member WHERE user_id = :userId")
    abstract suspend fun getByUserId(userId: String): List<CircleMember>

    @Query("SELECT * FROM circle_member WHERE circle_id = :circleId")
    abstract fun getByCircleId(circleId: String): LiveData<List<CircleMember>>

    @Query("SELECT * FROM alert_contacts_definition WHERE circle_id = :circleId AND is_alert_contact = :isAlertContact")
    abstract fun getByAlertContact(circleId: String, isAlertContact: Boolean): LiveData<List<CircleMember>>

    @Query("SELECT * FROM circle_member WHERE circle_id = :circleId")
    abstract suspend fun getByCircleIdImmediately(circleId: String): List<CircleMember>

    /**
     * The role is compared as exact text, so its case and spelling must match the stored value.
     */
    @Query("SELECT * FROM circle_member WHERE circle_id = :circleId AND role = :role")
    abstract suspend fun getByRoleInCircle(circleId: String, role: String): List<CircleMember>

    /**
     * This method is neither suspend nor observable, so Room runs it on the calling thread. An
     * empty id list matches nothing and returns an empty list.
     */
    @Query("SELECT * FROM circle_member WHERE id IN (:circleMemberIds)")
    abstract fun getByCircleMemberIds(circleMemberIds: List<String>): List<CircleMember>

    /**
     * Emits a new count each time circle_member changes; a circle with no members gives 0, not
     * null.
     */
    @Query("SELECT COUNT (id) FROM circle_member WHERE circle_id = :circleId")
    abstract fun countInCircle(circleId: String): LiveData<Int>
}
