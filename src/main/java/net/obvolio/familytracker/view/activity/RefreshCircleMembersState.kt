package net.obvolio.familytracker.view.activity

import kotlinx.coroutines.delay
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.util.Logger

suspend fun MainActivity.refreshCircleMembersState(circle: Circle) {
    try {
        for (member in circle.getMembers()) {
            // If a member has no stored state, that member is skipped and later members are still checked.
            val userState = UserStateManager.getUserStateImmediately(userId = member.userId, circleId = member.circleId) ?: continue
            // A null signedIn still triggers a refresh. Only an explicit false skips it.
            if (userState.shouldRefreshLocation() && userState.signedIn != false) {
                CircleMemberManager.requestLastState(member)
                // Space out the requests sent for consecutive members
                delay(100)
            }
        }
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
