/*
 * Holds one user's subscription for a circle and classifies its tier from productType and reason.
 * The product id is rebuilt from type, duration and uid, then used to fetch store product details.
 */
package net.obvolio.familytracker.app.data.database.entity

import com.android.billingclient.api.ProductDetails

import java.util.Date

import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.enums.SubscriptionProvider
import net.obvolio.familytracker.app.enums.SubscriptionReason
import net.obvolio.familytracker.app.enums.SubscriptionType
import net.obvolio.familytracker.service.store.NativeStoreManager

class Subscription(var id: String, var userId: String, var circleId: String, var purchaseToken: String?,
                   var productType: SubscriptionType, var productDuration: SubscriptionDuration, var productUid: Int,
                   var reason: SubscriptionReason?, var expirationDate: Date,
                   var purchaseProvider: String = SubscriptionProvider.GOOGLE.providerName, var isActive: Boolean ) {

    /**
     * Computed on each read, so edits to those three fields apply at once.
     */
    val productId: String
        get() = SubscriptionManager.generateProductId(productType, productDuration, productUid)

    /**
     * Returns the first detail the store gives for productId, or null if it gives none.
     */
    suspend fun getProductDetails(): ProductDetails? = NativeStoreManager.getSubscriptionProductDetail(productId).firstOrNull()

    fun isPremium(): Boolean = productType == SubscriptionType.PREMIUM_TEST || productType == SubscriptionType.PREMIUM

    fun isFreemium() = productType == SubscriptionType.FREEMIUM

    fun isRewarded() = productType == SubscriptionType.PREMIUM && reason == SubscriptionReason.SURVEY_COMPLETED

    /**
     * Rewarded needs PREMIUM with SURVEY_COMPLETED, so PREMIUM_TEST is always non-rewarded here,
     * as is PREMIUM with any other reason.
     */
    fun isNonRewardedPremium() = isPremium() && !isRewarded()

    fun hasNoReason() = reason == null

}
