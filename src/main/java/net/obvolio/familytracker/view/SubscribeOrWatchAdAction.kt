/*
 * Handles the subscribe choice in the rewarded-ad subscription popup. It first empties and hides
 * the layout that hosts the popup. It then reads the AdMobReward kept in the popup view's tag and
 * opens either a feature-specific subscription screen or the general one. Finally it logs an app
 * event for the click.
 */
package net.obvolio.familytracker.view

import android.widget.RelativeLayout
import androidx.navigation.findNavController
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.enums.AdMobReward
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.customview.RewardedAdSubscriptionDialogView
import net.obvolio.familytracker.view.fragment.OneFeatureSubscriptionFragment

class SubscribeOrWatchAdAction(
        private val parentView: RelativeLayout, private val customView: RewardedAdSubscriptionDialogView,
        private val activeActivity: MainActivity
) {
    fun execute() {
        // The popup is removed and hidden before routing, so it is gone even when a branch below
        // returns early.
        parentView.removeAllViews()
        parentView.hide()

        // A null tag, or a tag that is not an AdMobReward, falls through to the else branch and
        // the general subscription screen.
        when (customView.tag as? AdMobReward) {
            AdMobReward.HISTORY -> {
                // Without a visible fragment there is nothing to open and no event is logged
                val fragment = activeActivity.supportFragmentManager.findFragmentById(R.id.navigationHostFragment)?.childFragmentManager?.fragments?.get(0)
                        ?: return
                OneFeatureSubscriptionFragment.startHistorySubscriptionScreen(fragment)
            }
            AdMobReward.NOTIFICATIONS -> {
                // Takes the first child fragment of the navigation host as the fragment to start
                // the screen from, the same way as the history branch.
                val fragment = activeActivity.supportFragmentManager.findFragmentById(R.id.navigationHostFragment)?.childFragmentManager?.fragments?.get(0)
                        ?: return
                OneFeatureSubscriptionFragment.startNotificationHistorySubscriptionScreen(fragment)
            }
            else ->
                activeActivity.findNavController(R.id.navigationHostFragment)
                        .navigate(R.id.subscriptionScreen)
        }
        // Uses the reward's event string when the tag holds one, otherwise "Reward". For example,
        // a HISTORY tag logs HISTORY.firebaseEventString, while an untagged popup logs "Reward".
        FirebaseAppEventsManager.AppEvent.logSubscribeButtonInSubscriptionPopupClicked(
                (customView.tag as? AdMobReward)?.firebaseEventString ?: "Reward"
        )

    }
}
