/*
 * Links a purchase that is not yet tied to a circle with one of the activity's non-premium
 * circles. With exactly one candidate, the link is made directly behind a progress dialog, then a
 * confirmation makes that circle current and starts the main activity. With several candidates, a
 * picker dialog is shown instead. Any exception hides progress, offers a retry and is logged.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.databinding.LinkSubscriptionWithCircleLayoutBinding
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.LinkSubscriptionToCircleDialogManager

internal class LinkSubscriptionWithCircleAction(
    private val activity: IntroActivity,
    private val _binding: LinkSubscriptionWithCircleLayoutBinding
) {

    suspend fun run() {
        try {
            // Without both a non-empty circle list and an unlinked purchase, nothing happens and
            // the dialog view stays as it is.
            if (activity.notPremiumCircles.isNullOrEmpty() || activity.purchaseNotLinkedWithCircle == null) return

            activity.hideDialogView()

            if (activity.notPremiumCircles!!.size == 1) {
                DialogManager.showProgress(activity, R.string.link)

                // The progress dialog stays up until this suspend call returns; if it throws, the
                // catch block hides it.
                SubscriptionManager.linkPurchaseWithCircle(activity.purchaseNotLinkedWithCircle!!, activity.notPremiumCircles!!.first())

                DialogManager.hideProgress()

                DialogManager.show(
                    activity,
                    null,
                    contentResId = R.string.x_circle_is_premium,
                    positiveButtonTextResId = R.string._continue,
                    positiveButtonAction = { dialog ->
                        dialog.dismiss()

                        currentCircle = activity.notPremiumCircles!!.first()

                        activity.startMainActivity()
                    },
                    gender = currentUser?.gender
                )
            } else {
                LinkSubscriptionToCircleDialogManager.showLinkCircleToSubscriptionDialog(
                    activity.purchaseNotLinkedWithCircle!!,
                    activity.notPremiumCircles!!,
                    activity
                ).setOnCancelListener {
                    // Cancelling the picker re-shows the subscription-not-linked view in the
                    // layout.
                    _binding.subscriptionNotLinkedWithCircleParentView.show()
                }
            }
        } catch (ex: Exception) {
            // Progress may still be showing if linking threw, so it is hidden before the retry
            // dialog appears.
            DialogManager.hideProgress()

            activity.showRetryDialog(ex)

            Logger.error(ex)
        }
    }
}
