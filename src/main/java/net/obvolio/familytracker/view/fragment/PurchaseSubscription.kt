/*
 * Runs a subscription purchase or plan change for the fragment's selected circle inside a
 * coroutine, keeping a progress dialog up while it works. When switching plans, it finds the store
 * purchase being replaced. It then hands off to
 * SubscriptionManager.handlePurchaseSubscriptionProcess and branches on the returned state. Each
 * branch logs analytics and Crashlytics and sets the fragment's
 * userPressedOnSubscriptionButtonWithOutSubscribed flag. Success refreshes the circle's cached
 * product list and free-trial flag, then either leaves IntroActivity for MainActivity or updates
 * the fragment in place. Failure and any other exception land in the catch block, which shows a
 * general error dialog.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.SubscriptionManager.SubscriptionPurchasingState
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.api.manager.setCurrentCircle
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.service.store.NativeStoreManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity

/**
 * Pass null for oldProductId when buying a first subscription; fragment supplies the circle, the
 * UI state flags and the screen that gets updated afterwards.
 */
suspend fun purchaseSubscription(
    activity: FragmentActivity,
    oldProductId: String?,
    productDetails: ProductDetails,
    fragment: SubscriptionFragment
) {
    try {
        DialogManager.showProgress(activity, R.string.purchasing)
        var oldPurchase: Purchase? = null
        // A non-null oldProductId means an upgrade or downgrade, so the store purchase for that
        // product must be passed as oldPurchase.
        if (oldProductId != null) {
            val purchases =
                NativeStoreManager.getSubscriptions()
            // Only the first product id of each purchase is compared, so a purchase whose matching
            // product is not listed first is not found.
            oldPurchase =
                purchases.firstOrNull { purchase: Purchase ->
                    purchase.products.first() == oldProductId
                }

            // A missing old purchase stops the flow with just a logged exception and no error
            // dialog for the user.
            if (oldPurchase == null) {
                DialogManager.hideProgress()
                CrashlyticsManager.logException(
                    Exception(
                        "Can't get old purchase when upgrade/downgrade a subscription for product id $oldProductId"
                    )
                )
                return
            }
        }
        val currentUser = getCurrentUser()
        CrashlyticsManager.log(
            "Purchase premium subscription started, userId:" + currentUser?.id
        )
        AppEvent.logSubscriptionsPurchaseStartPopupShowed()

        // The purchasing state picks the branch below; the circle passed here is the one whose
        // premium subscription is read back on success.
        val (result: SubscriptionPurchasingState, purchases) =
            SubscriptionManager.handlePurchaseSubscriptionProcess(
                productDetails,
                oldPurchase,
                fragment.currentSelectedCircle
            )
        // Only the success branch yields a value, because FAILED throws and the remaining states
        // return. So subscriptionState is always the current user's premium subscription for the
        // circle.
        val subscriptionState = when (result) {
            SubscriptionPurchasingState.SUCCESSED -> {
                fragment.userPressedOnSubscriptionButtonWithOutSubscribed =
                    false
                CrashlyticsManager.log(
                    "Purchase premium subscription is successful"
                )
                AppEvent.logUserSubscribedFromMainScreen()

                if (fragment.isOfferScreen) {
                    AppEvent.logSubscribeSuccessful(
                        productDetails.productId,
                        fragment.showingOfferScreenMedium ?: "From in app",
                        fragment.targetedSpecialOffersGroup?.offerType
                    )
                } else {
                    AppEvent.logSubscribeSuccessful(productDetails.productId)
                }

                // The non-null assertion throws if no user is signed in; the catch block turns
                // that into the error dialog.
                fragment.currentSelectedCircle
                    .getGooglePremiumSubscriptionBy(getCurrentUser()!!.id)
            }

            SubscriptionPurchasingState.FAILED -> {
                fragment.userPressedOnSubscriptionButtonWithOutSubscribed =
                    false
                AppEvent.logSubscribeFailed(productDetails.productId)
                CrashlyticsManager.log(
                    "Purchase premium subscription failed"
                )
                DialogManager.hideProgress()
                // Throwing sends failure into the catch block so the user gets the error dialog.
                // The progress dialog is hidden again there, which does no further harm.
                throw Exception()
            }

            else -> {
                // A cancel counts as pressing the button without subscribing, unlike success or
                // failure, which both reset the flag.
                fragment.userPressedOnSubscriptionButtonWithOutSubscribed = true
                AppEvent.logSubscribeCanceled()
                CrashlyticsManager.log(
                    "Purchase premium subscription canceled"
                )

                Logger.warning("Subscription process cancelled!")
                DialogManager.hideProgress()
                return
            }
        }

        // The products are reloaded with the new subscription state and cached per circle id
        // together with the highest daily price, replacing any earlier entry for that circle.
        SubscriptionManager
            .getAvailableProductsDetails(subscriptionState)
            .let { availableProductsDetails ->
                val expensivePriceInDay =
                    SubscriptionManager.getExpensivePriceInDay()
                SubscriptionManager.availableProductsDetailsForAllCircle
                    .put(
                        fragment.currentSelectedCircle.id,
                        Pair(availableProductsDetails, expensivePriceInDay)
                    )
                // When no product details come back, hasFreeTrial keeps its previous value.
                if (availableProductsDetails != null) {
                    // Free trial is checked once per distinct product
                    SubscriptionManager.hasFreeTrial = NativeStoreManager.hasFeeTrial(
                        availableProductsDetails.groupBy { it.third }.keys.toList()
                    )
                    // Calling groupBy and taking its keys passes distinct third values: entries
                    // with A, A, B become [A, B].
                    Logger.debug(
                        "DDDDD",
                        SubscriptionManager.hasFreeTrial.toString()
                    )
                }
            }

        // When the fragment sits in IntroActivity, dismissing the dialog makes the circle current,
        // finishes the intro activity and starts MainActivity.
        if (fragment.activity is IntroActivity) {
            val fragmentContext = fragment.context ?: return
            DialogManager.show(
                fragmentContext,
                null,
                R.string.x_circle_is_premium,
                R.string._continue,
                {
                    it.dismiss()
                    fragment.currentSelectedCircle.setCurrentCircle()
                    fragment.activity?.finish()
                    fragment.context?.let { safeContext ->
                        val intent =
                            Intent(
                                safeContext,
                                MainActivity::class.java
                            )
                        fragment.startActivity(intent)
                    }
                },
                gender = getCurrentUser()?.gender
            )
        } else {
            // The views are refreshed before the confirmation dialog, so the screen already shows
            // the new subscription behind it.
            fragment.updateViews()
            val fragmentContext = fragment.context ?: return
            DialogManager.show(
                fragmentContext,
                null,
                R.string.purchasing_successfully_message,
                R.string.ok,
                {
                    it.dismiss()
                    fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            )
            // Only the button for the duration now subscribed becomes unclickable, so the same
            // plan can't be bought twice while the others stay available.
            fragment.subscriptionButtonsViewsMap.forEach { (key, value) ->
                value.isClickable = key != fragment.currentSubscription?.productDuration
            }
        }
        NotificationsManager.cancelNotification(9)
        DialogManager.hideProgress()
    } catch (ex: Exception) {
        // The error is wrapped before logging so Crashlytics records it with a common message and
        // keeps the original exception as the cause.
        Logger.error(ex)
        CrashlyticsManager.logException(
            Exception("Error when subscribing!", ex)
        )
        DialogManager.hideProgress()
        DialogManager.show(
            activity,
            R.string.purchase_subscription_error_title,
            R.string.general_error_message,
            R.string.close
        )
    }
}
