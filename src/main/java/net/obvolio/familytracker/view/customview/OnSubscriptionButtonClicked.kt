/*
 * Runs the purchase of the selected subscription product for the current circle behind a progress
 * dialog. On success it refreshes the per-circle product cache and the free-trial flag, then shows
 * a confirmation whose OK button navigates back. A cancel hides the progress and resumes the
 * animation. A failure, or any exception, is logged and reported with a generic error dialog.
 */
package net.obvolio.familytracker.view.customview

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.store.NativeStoreManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.fragment.BaseFragment

internal suspend fun OneFeatureSubscribeView.onSubscriptionButtonClicked(
    fragment: BaseFragment,
    featureType: String
) {
    try {
        val fragmentContext = fragment.requireContext()
        DialogManager.showProgress(fragmentContext, R.string.purchasing)

        CrashlyticsManager.log("Purchase premium subscription started, userId:${currentUser?.id}")
        FirebaseAppEventsManager.AppEvent.logSubscriptionsPurchaseStartPopupShowed()

        // The third element of the selected triple is the product handed to the purchase flow;
        // with no selection or no current circle the call stops here.
        val productDetail = selectedProductDetails?.third ?: return
        val activeCircle = currentCircle ?: return

        val (subPurState, subscription) =
            SubscriptionManager.handlePurchaseSubscriptionProcess(productDetail, null, activeCircle)
        when (subPurState) {
            SubscriptionManager.SubscriptionPurchasingState.SUCCESSED -> {
                CrashlyticsManager.log("Purchase premium subscription is successful")
                FirebaseAppEventsManager.AppEvent.logUserSubscribedOnePlan(featureType)

                // The product list and the highest per-day price are fetched again and stored
                // under the current circle's id, replacing that circle's earlier cache entry.
                val newSub = currentCircle?.getGooglePremiumSubscriptionBy(currentUser!!.id)
                val productsDetails = SubscriptionManager.getAvailableProductsDetails(newSub)
                val expensivePriceInDay = SubscriptionManager.getExpensivePriceInDay()

                val currentCircleId = currentCircle!!.id
                SubscriptionManager.availableProductsDetailsForAllCircle[currentCircleId] =
                    Pair(productsDetails, expensivePriceInDay)
                if (productsDetails != null) {
                    // Grouping by the third element and keeping only the keys lists each distinct
                    // product once; for example, six triples over three products give three.
                    val products = productsDetails.groupBy { it.third }.keys.toList()

                    SubscriptionManager.hasFreeTrial = NativeStoreManager.hasFeeTrial(products)
                    Logger.debug("DDDD", SubscriptionManager.hasFreeTrial.toString())
                }
            }
            SubscriptionManager.SubscriptionPurchasingState.FAILED -> {
                CrashlyticsManager.log("Purchase premium subscription failed")
                DialogManager.hideProgress()
                // Throwing routes the failure into the outer catch, which logs it and shows the
                // error dialog.
                throw Exception()
            }
            else -> {
                FirebaseAppEventsManager.AppEvent.logSubscribeCanceled()
                CrashlyticsManager.log("Purchase premium subscription canceled")
                Logger.warning("Subscription process cancelled!")
                DialogManager.hideProgress()
                currentAnimationView?.resumeAnimation()
                return
            }
        }

        val viewContext = context ?: return
        DialogManager.show(viewContext,
            null,
            R.string.purchasing_successfully_message,
            R.string.ok,
            {
                try {
                    it.dismiss()
                    fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
                } catch (e: Exception) {
                    Logger.error(e)
                }
            })
        NotificationsManager.cancelNotification(9)
        DialogManager.hideProgress()
        FirebaseAppEventsManager.AppEvent.logSubscribeSuccessful(
            selectedProductDetails?.third?.productId ?: return
        )
    } catch (e: Exception) {
        Logger.error(e)
        CrashlyticsManager.logException(Exception("Error when subscribing!", e))
        DialogManager.hideProgress()
        try {
            // fragment.context is used rather than requireContext, so a detached fragment ends the
            // handler quietly.
            val fragmentContext = fragment.context ?: return
            DialogManager.show(
                fragmentContext,
                R.string.purchase_subscription_error_title,
                R.string.general_error_message, R.string.close
            )
        } catch (ignored: Exception) {
        }
    }
}
