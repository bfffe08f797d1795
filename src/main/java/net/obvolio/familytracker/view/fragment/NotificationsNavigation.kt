/*
 * Opens the circle notifications screen, gated by ads when the current circle calls for them. With
 * no circle, or with no ads, it navigates directly. With ads it either offers a
 * subscribe-or-watch-ad dialog or, when a rewarded ad can't be shown, sends the user to a
 * subscription screen instead.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.enums.AdMobReward
import net.obvolio.familytracker.app.manager.AdManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity

internal class NotificationsNavigation(private val mainFragment: MainFragment) {

    suspend operator fun invoke() {
        val shouldHaveAds = currentCircle?.shouldHaveAds()
        // no current circle: open the notifications screen directly
        if (shouldHaveAds == null) {
            mainFragment.findNavController().navigate(R.id.circleNotifications)
            return
        }
        if (shouldHaveAds) {
            if (!AdManager.canShowRewardAd(AdMobReward.NOTIFICATIONS, mainFragment.requireActivity() as MainActivity)) {
                OneFeatureSubscriptionFragment.startNotificationHistorySubscriptionScreen(mainFragment)
                return
            }
            DialogManager.showSubscribeOrWatchAdDialog(Resources.getString(R.string.watch_ad_for_notifications_title),
                    Resources.getString(R.string.watch_ad_for_notifications_body), R.drawable.notifications_subscribe_dialog_image,
                    AdMobReward.NOTIFICATIONS) {
                val bundle = Bundle()
                // The isRewarded flag set to true is sent only on this path; the other two
                // navigations pass no arguments.
                bundle.putBoolean("isRewarded", true)
                mainFragment.findNavController().navigate(R.id.circleNotifications, bundle)
            }
        } else {
            mainFragment.findNavController().navigate(R.id.circleNotifications)
        }
    }
}
