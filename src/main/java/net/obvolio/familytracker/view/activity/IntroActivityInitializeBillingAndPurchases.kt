/*
 * Sets up the native store for IntroActivity. Only when a user is signed in does it then load the
 * special-offer group and product details into shared manager fields. Any exception is logged.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.service.store.NativeStoreManager
import net.obvolio.familytracker.util.Logger

internal suspend fun IntroActivity.initializeBillingAndPurchasesAsync() {
    try {
        val isStoreInitializedSuccessfully = NativeStoreManager.initialize(this)
        if (!isStoreInitializedSuccessfully) return

        // This flag is set only after the store reports a successful setup, so a failed setup
        // leaves it unchanged.
        isNativeStoreInitialized = true

        // Without a current user, the offer and product lookups are skipped.
        if (currentUser == null) return

        OfferManager.targetSpecialOffersGroup = OfferManager.getTargetSpecialOffersGroup()
        SubscriptionManager.availableProductsDetailsForAllCircle =
            SubscriptionManager.getAvailableProductsDetailsAndExpensivePriceInDayForAllCircles()

    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
