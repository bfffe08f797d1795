/*
 * Room queries over health_goal, where each goal belongs to a circle and a circle member and names
 * a health data type. Goals can be read per circle, per member, per member and type, or by id.
 * When several rows share a member and type, the single-goal lookup returns the first match.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.room.Dao
import androidx.room.Query

import net.obvolio.familytracker.app.data.database.entity.HealthGoal

@Dao
abstract class HealthGoalDao : ParentDao<HealthGoal>() {

    @Query("SELECT * FROM health_goal WHERE circle_id = :circleId")
    abstract suspend fun getCircleGoals(circleId: String): List<HealthGoal>

    @Query("SELECT * FROM health_goal WHERE id = :id")
    abstract suspend fun getImmediately(id: String): HealthGoal?

    @Query("SELECT * FROM health_goal WHERE circle_member_id = :circleMemberId AND health_data_type = :healthDataType")
    abstract suspend fun getCircleMemberGoal(circleMemberId: String, healthDataType: String): HealthGoal?

    @Query("SELECT * FROM health_goal WHERE circle_member_id = :circleMemberId")
    abstract suspend fun getCircleMemberGoals(circleMemberId: String): List<HealthGoal>

    /**
     * Deleting an id that does not exist changes nothing.
     */
    @Query("DELETE FROM health_goal WHERE id = :id")
    abstract suspend fun deleteHealthGoal(id: String)

}
