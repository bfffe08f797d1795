/*
 * Runs awardRewardedAd in a coroutine on the app scope and returns at once, without waiting for
 * it.
 */
package net.obvolio.familytracker.view

import android.widget.RelativeLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.view.customview.RewardedAdSubscriptionDialogView

internal fun launchAwardRewardedAd(parentView: RelativeLayout,
                                   customView: RewardedAdSubscriptionDialogView,
                                   onAwarded: (() -> Unit)) {
    // Main dispatcher, because awardRewardedAd changes views.
    app.launch(Dispatchers.Main) {
        awardRewardedAd(parentView, customView, onAwarded)
    }
}
