/*
 * Clears and hides the ad container, then makes the dialog's watch-rewarded-ad view call onAwarded
 * when clicked, so nothing is awarded until that click.
 */
package net.obvolio.familytracker.view

import android.widget.RelativeLayout
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.view.customview.RewardedAdSubscriptionDialogView
import net.obvolio.familytracker.view.customview.WatchRewardedAdView

internal suspend fun awardRewardedAd(parentView: RelativeLayout,
                                     customView: RewardedAdSubscriptionDialogView,
                                     onAwarded: (() -> Unit)) {
    // The container is emptied before hiding so no earlier ad view stays attached.
    parentView.removeAllViews()
    parentView.hide()

    val watchRewardedAdCustomView: WatchRewardedAdView = customView.binding.watchRewardedAdCustomView

    watchRewardedAdCustomView.onClick {
        onAwarded()
    }
}
