/*
 * Reconciles the memberships stored for one circle against a remote list. An expired membership of
 * the current user removes the whole circle and its chat group, and restarts the app if that is
 * the open circle. Other expired memberships are deleted row by row. Users then left with no
 * membership in any local circle are deleted, along with their one-to-one chat group with the
 * current user.
 */
package net.obvolio.familytracker.api.client

import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.extension.restartApp

suspend fun deleteExpiredLocalEntitiesWork(circle: Circle, remoteMemberships: List<CircleMember>) {

    val memberDao = AppDatabase.getInstance().circleMemberDao()
    val allMemberships = memberDao.getByCircleIdImmediately(circle.id)
    val expiredMemberships = allMemberships.filterNot { it in remoteMemberships }

    expiredMemberships.forEach { expired ->
        if (expired.userId == currentUser!!.id) {
            val expiredCircle =
                AppDatabase.getInstance().circleDao().getImmediately(expired.circleId)
            expiredCircle?.let {
                AppDatabase.getInstance().circleDao().delete(it)
                ChatsManager.deleteGroup(it.id)
                if (it.id == currentCircle!!.id) {
                    restartApp(null)
                }
            }
        } else {
            memberDao.delete(expired)
        }
    }

    if (expiredMemberships.isEmpty()) return

    val otherUsersExpiredMemberships = expiredMemberships
        .filterNot { it.userId == currentUser!!.id }
    // This lookup runs after the deletions above, so it finds only memberships in other circles.
    // For example, B expired here but still in another circle is kept, while C, found nowhere
    // else, is deleted.
    val remainingMemberships =
        otherUsersExpiredMemberships.flatMap { memberDao.getByUserId(it.userId) }

    // Users with no membership left in any local circle
    val idsOfUsersToDeleteInApp = otherUsersExpiredMemberships.map { it.userId }.toSet() -
        remainingMemberships.map { it.userId }.toSet()

    AppDatabase.getInstance().userDao().deleteUsers(idsOfUsersToDeleteInApp.toList())

    idsOfUsersToDeleteInApp.forEach {
        ChatsManager.deleteGroup(ChatsManager.getOneToOneGroupId(currentUser!!.id, it))
    }
}
