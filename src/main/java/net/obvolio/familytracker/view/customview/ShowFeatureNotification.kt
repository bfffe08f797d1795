/*
 * Shows a timed notification card while a feature preview animation plays, based on the
 * animation's progress fraction. Callers pass the current progress repeatedly. The mutex
 * serializes these calls, so the visibility check and showNotification of two updates cannot
 * interleave. Each handled feature has one or two progress windows. When progress falls inside a
 * window and the card is hidden, the card is shown and a hide is scheduled on the main thread
 * after a fixed delay. Features without their own case are ignored.
 */
package net.obvolio.familytracker.view.customview

import android.view.View
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.enums.PremiumFeature
import net.obvolio.familytracker.app.resource.Resources

suspend fun OneFeatureSubscribeView.showFeatureNotification(feature: PremiumFeature, progress: Float) {
    updateAnimationMutex.withLock {
        when (feature) {
            PremiumFeature.TOP_SPEED -> {
                if (progress > 0.5 && progress < 0.8) {
                    // This check turns repeated progress ticks inside the window into no-ops while
                    // the card is still up. Because withLock is inline, the return leaves the
                    // whole function and releases the lock.
                    if (binding.notificationCustomView.binding.notificationCardView.visibility == View.VISIBLE) return
                    binding.notificationCustomView.showNotification()
                    Do.onMain({ binding.notificationCustomView.hideNotification() }, 3000)
                }
            }
            PremiumFeature.CHECK_IN -> {
                if (progress > 0.6 && progress < 0.8) {
                    if (binding.notificationCustomView.binding.notificationCardView.visibility == View.VISIBLE) return
                    binding.notificationCustomView.showNotification()
                    Do.onMain({ binding.notificationCustomView.hideNotification() }, 4000)
                }
            }
            PremiumFeature.ADD_PLACE -> {

                // ADD_PLACE has two windows with different subtitles. For example, progress 0.15
                // shows the exit text and hides it after 3000, while 0.8 shows the enter text and
                // hides it after 4500.
                if (progress > 0.1 && progress < 0.2) {
                    if (binding.notificationCustomView.binding.notificationCardView.visibility == View.VISIBLE) return
                    // The subtitle is set before showing the card, so it appears already holding
                    // the text for this window.
                    binding.notificationCustomView.binding.notificationSubtitleView.text = Resources.getString(R.string.place_exit_lottie_notification_title)
                    binding.notificationCustomView.showNotification()
                    Do.onMain({ binding.notificationCustomView.hideNotification() }, 3000)
                }
                if (progress > 0.7 && progress < 0.99) {
                    if (binding.notificationCustomView.binding.notificationCardView.visibility == View.VISIBLE) return
                    binding.notificationCustomView.binding.notificationSubtitleView.text = Resources.getString(R.string.place_enter_lottie_notification_title)
                    binding.notificationCustomView.showNotification()
                    Do.onMain({ binding.notificationCustomView.hideNotification() }, 4500)
                }
            }
            else -> return
        }
    }
}
