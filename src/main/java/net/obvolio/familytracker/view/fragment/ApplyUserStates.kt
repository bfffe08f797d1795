package net.obvolio.familytracker.view.fragment

import kotlin.jvm.internal.Ref
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.util.Logger

/**
 * Apply UserState objects to the UI.
 *
 * @param newList The new list of UserState objects that has been collected.
 * @param userStates A reference to the list where the latest collected UserState objects are stored.
 */
internal suspend fun UserActivitiesFragment.applyUserStates(
    newList: List<UserState>,
    userStates: Ref.ObjectRef<List<UserState>>,
) {
    try {
        // When the selected member has no entry, the adapter is rebuilt and the selection reset to
        // the current user's own member.
        val userState = newList.firstOrNull { it.userId == historyMembersAdapter.selectedCircleMember.userId }
        if (userState == null) {
            historyMembersAdapter.userStates = UserStateManager.getOrderedUserStates(newList)
            // Returning here leaves the stored list unchanged, so the next emission takes this
            // path again.
            val user = currentUser ?: return
            // Throws if there is no current circle; the catch below logs it.
            val member = user.getCircleMember(currentCircle!!) ?: return
            circleMember = member
            // Lock the list unless the current circle is premium
            historyMembersAdapter.isLocked = currentCircle?.let { circle -> !circle.isPremium() } ?: false
            historyMembersAdapter.selectedCircleMember = circleMember
            historyMembersAdapter.notifyDataSetChanged()
            scrollToSelectedCircleMemberIfNeeded(historyMembersAdapter.userStates)
            // Stored only after the adapter is rebuilt, so later comparisons are against what is
            // displayed.
            userStates.element = newList
            initializeTabsThemeAndBehaviors(true)
            return
        }
        // Check if the list size has changed
        if (userStates.element.size != newList.size) {
            // If the list size has changed, update the adapter's data set and notify it of the change
            historyMembersAdapter.userStates = UserStateManager.getOrderedUserStates(newList)
            historyMembersAdapter.notifyDataSetChanged()
            // Scroll to the selected circle member in the RecyclerView if necessary
            scrollToSelectedCircleMemberIfNeeded(historyMembersAdapter.userStates)
            // Update the reference with the new list
            userStates.element = newList
        } else {
            // Iterate through the stored list and compare each UserState object with its corresponding item in the new list
            for (existingUserState in userStates.element) {
                // With equal sizes, only a change in isOffline, picture or userName, or a stored
                // entry missing from newList, triggers a rebuild.
                val correspondingUserState = newList.find { it.userId == existingUserState.userId }
                // Check if the corresponding UserState object has been updated
                if (correspondingUserState == null || (correspondingUserState.isOffline() != existingUserState.isOffline()
                        || correspondingUserState.picture != existingUserState.picture
                        || correspondingUserState.userName != existingUserState.userName)
                ) {
                    // If the UserState object has been updated, update the adapter's data set and notify it of the change
                    historyMembersAdapter.userStates = UserStateManager.getOrderedUserStates(newList)
                    historyMembersAdapter.notifyDataSetChanged()
                    // Scroll to the selected circle member in the RecyclerView if necessary
                    scrollToSelectedCircleMemberIfNeeded(historyMembersAdapter.userStates)
                    // Update the reference with the new list
                    userStates.element = newList
                    // One rebuild from newList covers every remaining change.
                    break
                }
            }
        }
    } catch (e: Exception) {
        // Any failure is logged and dropped; the adapter may already hold new data while the
        // stored list stays as before.
        Logger.error(e)
    }
}
