/*
 * Offers a locked member's history in exchange for a reward ad, or opens a subscription screen
 * when no reward ad can be shown. The HISTORY reward carries the member id in its bundle. The
 * dialog's callback then selects that member with the same steps selectMember uses.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.enums.AdMobReward
import net.obvolio.familytracker.app.manager.AdManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity

suspend fun UserActivitiesFragment.showHistoryAd(userState: UserState) {
	val adMobReward = AdMobReward.HISTORY
	val member = userState.getCircleMember() ?: return
	// This is set on the shared HISTORY reward value, so it replaces any member id left by an
	// earlier call.
	adMobReward.bundle = Bundle().apply { putString("circleMemberId", member.id) }
	if (AdManager.canShowRewardAd(adMobReward, requireActivity() as MainActivity)) {
		DialogManager.showSubscribeOrWatchAdDialog(
			Resources.getString(R.string.watch_ad_for_history_title),
			Resources.getString(R.string.watch_ad_for_history_body),
			R.drawable.history_subscribe_dialog_image, adMobReward,
		) {
			circleMember = member
			historyMembersAdapter.selectedCircleMember = circleMember
			historyMembersAdapter.notifyDataSetChanged()
			initializeTabsThemeAndBehaviors()
		}
	} else {
		// The drive-reports tab opens its own subscription screen, and every other tab opens the
		// history one.
		when (selectedTab) {
			UserActivitiesFragment.ScreenMode.DRIVE_REPORTS -> OneFeatureSubscriptionFragment.startDriveReportSubscriptionScreen(this)
			else                                            -> OneFeatureSubscriptionFragment.startHistorySubscriptionScreen(this)
		}
		FirebaseAppEventsManager.AppEvent.logSubscriptionPopupShowed()
	}
}
