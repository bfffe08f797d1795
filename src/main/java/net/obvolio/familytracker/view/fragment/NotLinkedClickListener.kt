/*
 * Handles a tap on the unlinked-subscription prompt by linking the fragment's
 * purchaseNotLinkedWithCircle to one of its notPremiumCircles, inside a coroutine launched on the
 * fragment. With exactly one circle it links straight away behind a progress dialog, then confirms
 * and, on continue, makes that circle current and starts the main activity. With several circles
 * it opens a chooser dialog instead. Any exception clears the progress and offers to retry the
 * whole initialization.
 */
package net.obvolio.familytracker.view.fragment

import android.widget.TextView
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.api.manager.setCurrentCircle
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.LinkSubscriptionToCircleDialogManager

internal class NotLinkedClickListener(private val fragment: SplashFragment) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        fragment.launch {
            try {
                // The later !! assertions on both fields rely on this check having passed.
                if (fragment.notPremiumCircles.isNullOrEmpty() || fragment.purchaseNotLinkedWithCircle == null) return@launch
                fragment._binding.subscriptionNotLinkedWithCircleParentView.hide()
                // A single candidate needs no choice, so the purchase is linked without asking the
                // user.
                if (fragment.notPremiumCircles!!.size == 1) {
                    DialogManager.showProgress(fragment.context ?: return@launch, R.string.link)
                    SubscriptionManager.linkPurchaseWithCircle(fragment.purchaseNotLinkedWithCircle!!, fragment.notPremiumCircles!!.first())
                    DialogManager.hideProgress()
                    DialogManager.show(
                        fragment.context ?: return@launch
                        , title = null
                        , message = R.string.x_circle_is_premium
                        , positiveButton = R.string._continue
                        , positiveAction = {
                            it.dismiss()
                            setCurrentCircle(fragment.notPremiumCircles!!.first())
                            fragment.startMainActivity()
                        }
                        , gender = currentUser?.gender
                    )
                } else {
                    // The dialog is kept on the fragment so it stays reachable after this handler
                    // returns.
                    fragment.linkCircleToSubscriptionDialog = LinkSubscriptionToCircleDialogManager.showLinkCircleToSubscriptionDialog(fragment.purchaseNotLinkedWithCircle!!, fragment.notPremiumCircles!!, fragment.activity ?: return@launch)
                    // Cancelling the chooser brings back the prompt hidden above, so the user can
                    // tap again.
                    fragment.linkCircleToSubscriptionDialog?.setOnCancelListener {
                        fragment._binding.subscriptionNotLinkedWithCircleParentView.show()
                    }
                }
            } catch (e: Exception) {
                // Covers a failure raised while the progress dialog was still showing.
                DialogManager.hideProgress()
                // Retry reruns initializeAsync rather than this click handler.
                fragment.showRetryDialog(
                    e,
                    fragment::initializeAsync
                )
                Logger.error(e)
            }
        }
    }
}
