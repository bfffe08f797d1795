/*
 * Reconciles every locally stored circle membership against a remotely fetched list and removes
 * each local one not found there by equality. When a removed membership belongs to the current
 * user, its circle is deleted too, and the app restarts if that circle is the one currently open.
 * Afterwards, users left without any remote membership are deleted, except the current user.
 */
package net.obvolio.familytracker.api.client

import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.extension.restartApp

suspend fun deleteCurrentUserExpiredLocalEntitiesWork(remoteMemberships: List<CircleMember>) {

    val allLocalMemberships = AppDatabase.getInstance().circleMemberDao().allImmediately()
    val expiredMemberships = allLocalMemberships.filterNot { it in remoteMemberships }

    expiredMemberships.forEach { expired ->
        AppDatabase.getInstance().circleMemberDao().delete(expired)
        if (expired.userId == currentUser?.id) {
            val expiredCircle =
                AppDatabase.getInstance().circleDao().getImmediately(expired.circleId)
            expiredCircle?.let {
                AppDatabase.getInstance().circleDao().delete(it)
                if (it.id == currentCircle!!.id) {
                    restartApp(null)
                }
            }
        }
    }

    if (expiredMemberships.isNotEmpty()) {
        val idsOfUsersInCurrentCircle = remoteMemberships.map { it.userId }.toSet()
        // Users are taken from all local memberships, not only the expired ones. For example,
        // local users A, B and C, remote users A and B, and current user A leave only C to delete.
        val idsOfUsersToDeleteInApp = allLocalMemberships.map { it.userId }.toSet()
            .filterNot { it in idsOfUsersInCurrentCircle }
            .filterNot { it == currentUser?.id }
        AppDatabase.getInstance().userDao().deleteUsers(idsOfUsersToDeleteInApp)
    }
}
