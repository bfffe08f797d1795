/*
 * Models one user's membership in a circle, and its suspend helpers look up the related circle,
 * user, member state and config through the AppDatabase singleton's DAOs or CircleMemberManager.
 */
package net.obvolio.familytracker.app.data.database.entity

import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.enums.Role

data class CircleMember(
    var id: String,
    var circleId: String,
    var userId: String,
    var role: Role,
    var isAlertContact: Boolean,
    var ringDeviceBlacklist: List<String>
) {
    suspend fun getCircle(): Circle? = AppDatabase.getInstance().circleDao().getImmediately(circleId)

    suspend fun getUser(): User? = AppDatabase.getInstance().userDao().get(userId)

    suspend fun getState(): UserState? = AppDatabase.getInstance().memberStateDao().getUserStateImmediately(userId, circleId)

    /**
     * Compares against the circle loaded from the database, so this returns false when circleId
     * has no stored row.
     */
    suspend fun isIn(circle: Circle) = this.getCircle()?.id == circle.id

    /**
     * Any exception from the manager becomes null, the same result as a missing config.
     */
    suspend fun config(): MemberConfig? = try { CircleMemberManager.getMemberConfigImmediately(this) } catch (ex: Exception) { null }
}
