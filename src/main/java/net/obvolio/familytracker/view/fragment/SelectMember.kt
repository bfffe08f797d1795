/*
 * Handles a tap on a row of the history member list. The UserState at that position opens directly
 * only in a premium circle or for the current user; otherwise showHistoryAd runs in a new
 * coroutine. Errors are logged and swallowed.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.util.Logger

suspend fun UserActivitiesFragment.selectMember(scope: CoroutineScope, position: Int) {
	try {
		// Returns quietly when the entry at that position is not a UserState.
		val userState = historyMembersAdapter.userStates[position] as? UserState ?: return
		val currentCircleIsPremium = getCurrentCircle()?.isPremium() == true
		
		val isCurrentUser = userState.userId == getCurrentUser()?.id
		// Without premium, only the current user's own history opens directly
		if (!currentCircleIsPremium && !isCurrentUser) {
			// Launched rather than awaited, so this function returns before the ad flow ends.
			scope.launch { showHistoryAd(userState) }
			return
		}
		circleMember = userState.getCircleMember() ?: return
		historyMembersAdapter.selectedCircleMember = circleMember
		historyMembersAdapter.notifyDataSetChanged()
		initializeTabsThemeAndBehaviors()
	} catch (e: Exception) {
		Logger.error(e)
		e.printStackTrace()
	}
}
