/*
 * Brings the member adapter in line with a new list of user states, with userStatesForSubscription
 * holding the last list applied. If the selected member is missing from the new list, the current
 * user's member is selected again and the report data is reloaded. If the list size changed, or a
 * user in both lists changed offline state, picture or name, the list is reordered and redrawn.
 * Each of these paths records the new list, and any other change records nothing.
 */
package net.obvolio.familytracker.view.fragment

import kotlin.jvm.internal.Ref
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.util.Logger

internal suspend fun CircleMembersHealthReportFragment.updateUserStates(
    list: List<UserState>,
    userStatesForSubscription: Ref.ObjectRef<List<UserState>>
) {
    try {
        val correspondingUserState = list.firstOrNull {
            it.userId == historyMembersAdapter.selectedCircleMember.userId
        }

        // selected member is no longer among the user states
        if (correspondingUserState == null) {

            historyMembersAdapter.userStates =
                UserStateManager.getOrderedUserStates(list)

            // Without a current user or member, the update stops after the adapter list was
            // replaced but before the new list is recorded.
            val currentUser = getCurrentUser() ?: return
            selectedCircleMember =
                currentUser.getCircleMember(getCurrentCircle()!!) ?: return

            // A missing circle gives null, which is not false, so the adapter stays unlocked.
            historyMembersAdapter.isLocked = getCurrentCircle()?.isPremium() == false
            historyMembersAdapter.selectedCircleMember = selectedCircleMember

            historyMembersAdapter.notifyDataSetChanged()
            scrollToSelectedCircleMemberIfNeeded(historyMembersAdapter.userStates)

            userStatesForSubscription.element = list
            
            updateHealthReportData()

            return
        }

        //update state when changes occurs
        if (userStatesForSubscription.element.size != list.size) {

            // A changed count is redrawn without changing the selected member.
            historyMembersAdapter.userStates =
                UserStateManager.getOrderedUserStates(list)

            historyMembersAdapter.notifyDataSetChanged()
            scrollToSelectedCircleMemberIfNeeded(historyMembersAdapter.userStates)

            userStatesForSubscription.element = list

            return
        }

        // Users in only one list are skipped. For example, three unchanged users where one goes
        // offline cause one redraw and an early return.
        userStatesForSubscription.element.forEach { dataUserState ->
            val userState = list.firstOrNull { it.userId == dataUserState.userId }

            if (userState != null) {
                if (userState.isOffline() != dataUserState.isOffline() ||
                    userState.picture != dataUserState.picture ||
                    userState.userName != dataUserState.userName
                ) {
                    historyMembersAdapter.userStates =
                        UserStateManager.getOrderedUserStates(list)

                    historyMembersAdapter.notifyDataSetChanged()
                    scrollToSelectedCircleMemberIfNeeded(historyMembersAdapter.userStates)

                    userStatesForSubscription.element = list

                    return
                }
            }
        }

    } catch (exception: Exception) {
        // Errors are logged and not rethrown, so the launched coroutine ends normally.
        Logger.error(exception)
    }
}
