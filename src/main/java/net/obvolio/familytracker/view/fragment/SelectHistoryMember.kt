/*
 * Switches the health report to the tapped history member. In a circle that is not premium, only
 * the current user's own entry can be chosen. Any other entry opens the subscription screen and
 * logs that event instead.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger

internal suspend fun CircleMembersHealthReportFragment.selectHistoryMember(position: Int) {
    try {
        // An item that is not a UserState is ignored.
        val userState = historyMembersAdapter.userStates[position] as? UserState ?: return
        // A missing circle counts as non-premium.
        val isPremiumCircle = getCurrentCircle()?.isPremium() == true
        if (!isPremiumCircle && userState.userId != getCurrentUser()?.id) {
            OneFeatureSubscriptionFragment.startHealthReportSubscriptionScreen(this)
            FirebaseAppEventsManager.AppEvent.logSubscriptionPopupShowed()
            return
        }
        // If no circle member resolves, the previous selection stays unchanged.
        selectedCircleMember = userState.getCircleMember() ?: return
        historyMembersAdapter.selectedCircleMember = selectedCircleMember
        // The whole list is redrawn, so both the old and new highlights update.
        historyMembersAdapter.notifyDataSetChanged()
        updateHealthReportData()
    } catch (ex: Exception) {
        Logger.error(ex)
        ex.printStackTrace()
    }
}
