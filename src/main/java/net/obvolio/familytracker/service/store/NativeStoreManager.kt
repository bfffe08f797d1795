/*
 * Wraps the Play Billing client in one shared object so that suspending callers can read
 * purchases, purchase history and product details, run purchase flows and acknowledge purchases.
 * initialize must run first: it ends any earlier client, builds a new one bound to the given
 * activity and the shared purchase listener, and connects it. Callback-based billing calls are
 * turned into suspending ones with suspendCancellableCoroutine, and most of them run the callback
 * form of connect first. Purchase results pass from the listener to the waiting purchase call
 * through an unbounded channel. The purchasing flag gates that channel, so updates that arrive
 * outside a flow are not queued.
 */
package net.obvolio.familytracker.service.store

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsParams.Product
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.queryPurchasesAsync
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.Channel
import net.obvolio.familytracker.extension.className
import net.obvolio.familytracker.util.Logger

object NativeStoreManager {

    private val TAG = className

    /**
     * Stays null until initialize builds a client, and clear sets it back to null; the methods
     * below either check it or rely on initialize having run.
     */
    internal var billingClient: BillingClient? = null
    /**
     * Kept only so that purchase can pass it to launchBillingFlow; it is replaced on each
     * initialize.
     */
    private var activity: Activity? = null

    /**
     * Assigned in the init block, which runs when the object is first accessed, so it is always
     * set before initialize hands it to the builder.
     */
    private lateinit var purchasesUpdatedListener: PurchasesUpdatedListener
    /**
     * With unlimited capacity, trySend from the listener does not fail for lack of buffer space;
     * each result sent is taken by exactly one receive in purchase.
     */
    private val purchaseChannel = Channel<PurchaseResult>(Channel.UNLIMITED)

    /**
     * True only from just before launchBillingFlow until the result is received or an exception is
     * caught; the listener forwards results only while it is true.
     */
    private var purchasing = false

    /**
     * purchases is null for cancelled and failed flows, because the listener sends null in those
     * branches.
     */
    data class PurchaseResult(val billingResult: BillingResult, val purchases: List<Purchase>?)

    init {
        initializeListeners()
    }

    /**
     * Returns true both when the feature check gives any code other than OK and when the client is
     * missing or not ready, so callers skip subscription work while disconnected.
     */
    internal fun isSubscriptionUnsupported() = run {
        if (billingClient?.isReady == true) {
            val featureSupportedResult = billingClient!!.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            (featureSupportedResult.responseCode != BillingClient.BillingResponseCode.OK)
        } else {
            Logger.error("Can not detect if the subscription is supported or not because the connection is disconnected!")
            true
        }
    }

    private fun initializeListeners() {
        purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
            Logger.debug("PurchasesUpdatedListener called with billingResult = $billingResult and purchases = $purchases")
            // Every branch sends a result while purchasing is set, so a purchase call waiting on
            // the channel always wakes up; only the OK branch passes the purchase list through.
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    purchases?.forEach { Logger.debugFormatted("Purchase received %s", it) }
                    if (purchasing) purchaseChannel.trySend(PurchaseResult(billingResult, purchases))
                }

                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    Logger.debug(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping" + billingResult.debugMessage)
                    if (purchasing) purchaseChannel.trySend(PurchaseResult(billingResult, null))
                }

                else -> {
                    Logger.debug(
                        TAG,
                        "onPurchasesUpdated() got unknown resultCode: " + billingResult.responseCode +
                                billingResult.debugMessage
                    )
                    if (purchasing) purchaseChannel.trySend(PurchaseResult(billingResult, null))
                }
            }
        }
    }

    /**
     * Returns the outcome of the first connection attempt: true only when setup finishes with OK.
     */
    suspend fun initialize(activity: Activity): Boolean {
        // Clearing first ends the previous connection, so calling initialize again leaves no older
        // client connected.
        clear()
        NativeStoreManager.activity = activity
        val billingClientBuilder = BillingClient.newBuilder(activity)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        billingClient = billingClientBuilder.setListener(purchasesUpdatedListener).build()
        Logger.debug(TAG, "Starting setup.")
        return connect()
    }

    /**
     * The connection is ended only if it is ready, but the reference is dropped either way.
     */
    private fun clear() {
        if (billingClient != null) {
            if (billingClient?.isReady == true) {
                billingClient?.endConnection()
            }
            billingClient = null
        }
    }

    /**
     * The isCompleted check stops a late or repeated callback from resuming the continuation a
     * second time, which would throw.
     */
    private suspend fun connect(): Boolean {
        return suspendCancellableCoroutine { continuation ->
            connect {
                if (!continuation.isCompleted) {
                    continuation.resume(it)
                }
            }
        }
    }

    /**
     * Reuses a ready client at once; otherwise it starts a new connection and reports the outcome
     * through the callback.
     */
    private fun connect(connectCallback: (Boolean) -> Unit) {
        if (billingClient?.isReady == true) {
            connectCallback(true)
        } else {
            billingClient?.startConnection(object : BillingClientStateListener {

                // Makes sure the callback fires at most once per connection attempt; for example,
                // a disconnect after a successful setup does not later report false.
                var callbackCalled = false

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (callbackCalled) return
                    Logger.debug(TAG, "Setup finished. Response code: ${billingResult.responseCode}, message:${billingResult.debugMessage}")
                    if (billingResult.responseCode ==  BillingClient.BillingResponseCode.OK) {
                        callbackCalled = true
                        connectCallback(true)
                    } else {
                        Logger.error(TAG, billingResult.debugMessage)
                        callbackCalled = true
                        connectCallback(false)
                    }
                }

                override fun onBillingServiceDisconnected() {
                    if (callbackCalled) return
                    Logger.warning(TAG, "Billing service disconnected!")
                    callbackCalled = true
                    connectCallback(false)
                }
            })
        }
    }

    suspend fun getOneTimePurchases(): List<Purchase> {
        return allPurchases(BillingClient.ProductType.INAPP)
    }

    suspend fun getSubscriptions(): List<Purchase> {
        return allPurchases(BillingClient.ProductType.SUBS)
    }

    /**
     * Every failure path returns an empty list instead of throwing. This path does not reconnect;
     * it needs only a non-null client and relies on the suspending queryPurchasesAsync extension.
     */
    private suspend fun allPurchases(productType: String): List<Purchase> {
        val allPurchases = mutableListOf<Purchase>()

        if (billingClient == null) {
            Logger.error("can not get purchases ($productType) because the connection to billing library is disconnected!")
            return allPurchases
        }
        // For example, on a device where the subscription feature check fails, a SUBS query
        // returns an empty list right away without asking the store.
        if (productType == BillingClient.ProductType.SUBS && isSubscriptionUnsupported()) {
            Logger.debug(TAG, "Skipped query subscriptions since they are not supported")
            return allPurchases
        }

        val queryPurchasesParams =
            QueryPurchasesParams.newBuilder().setProductType(productType).build()
        val purchases = billingClient!!.queryPurchasesAsync(queryPurchasesParams)
        val resultCode = purchases.billingResult.responseCode
        if (resultCode != BillingClient.BillingResponseCode.OK) {
            Logger.error("An error occurred when trying to get cached purchases ($productType) from the Google Play app with response code $resultCode")
            return allPurchases
        }
        val purchaseList: List<Purchase>? = purchases.purchasesList
        if (purchaseList != null) {
            allPurchases += purchaseList
        } else Logger.error("Purchase list ($productType) is null when getting purchases!")
        return allPurchases
    }

    suspend fun getPurchasesHistory() = allPurchasesHistoryOfType(BillingClient.ProductType.INAPP)

    /**
     * Used only by hasFeeTrial to see whether the user has any earlier subscription.
     */
    private suspend fun getSubscriptionsHistory() = allPurchasesHistoryOfType(BillingClient.ProductType.SUBS)


    /**
     * Unlike allPurchases, this reconnects if needed and reports failures by throwing: a failed
     * connection, unsupported subscriptions or a non-OK query result all end in an exception.
     */
    private suspend fun allPurchasesHistoryOfType(productType: String): List<PurchaseHistoryRecord> {
        return suspendCancellableCoroutine {
            connect { connectionResult ->
                if (connectionResult) {
                    if (productType == BillingClient.ProductType.SUBS && isSubscriptionUnsupported()) {
                        if (!it.isCompleted)
                            it.resumeWithException(Exception("Subscription not supported on the current client!"))
                    } else {
                        val queryPurchasesParams =
                            QueryPurchaseHistoryParams.newBuilder().setProductType(productType)
                                .build()
                        billingClient!!.queryPurchaseHistoryAsync(queryPurchasesParams) { billingResult, purchasesList ->
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                // A null history list from the library is turned into an empty
                                // list, so callers never receive null.
                                if (!it.isCompleted) it.resume(purchasesList ?: emptyList())
                            } else {
                                val exceptionMessage =
                                    "Response code = ${billingResult.responseCode}, when trying to get all purchases, ${billingResult.debugMessage}"
                                if (!it.isCompleted) it.resumeWithException(Exception(exceptionMessage))
                            }
                        }
                    }
                } else {
                    if (!it.isCompleted) it.resumeWithException(Exception("Billing client is null or not ready!"))
                }
            }
        }
    }

    suspend fun getSubscriptionProductsDetail(products: List<String>): List<ProductDetails> {
        return getProductsDetailForType(BillingClient.ProductType.SUBS, products)
    }

    suspend fun getSubscriptionProductDetail(productId: String): List<ProductDetails> {
        return getSubscriptionProductsDetail(listOf(productId))
    }

    suspend fun getOneTimeProductsDetail(productIds: List<String>): List<ProductDetails> {
        return getProductsDetailForType(BillingClient.ProductType.INAPP, productIds)
    }

    /**
     * Builds one Product entry per id, all with the same product type, and returns the detail list
     * unchanged on OK or throws with the library's debug message otherwise.
     */
    private suspend fun getProductsDetailForType(productTypes: String, products: List<String>): List<ProductDetails> {
        return suspendCancellableCoroutine {
            connect { connectionResult ->
                if (connectionResult) {
                    val productList: MutableList<Product> = mutableListOf()
                    products.forEach { productList += listOf(Product.newBuilder().setProductId(it).setProductType(productTypes).build()) }
                    val queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder().setProductList(productList).build()

                    // query sky-details
                    billingClient!!.queryProductDetailsAsync(queryProductDetailsParams) { result, skuDetailsList ->
                        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                            val exceptionMessage = "Unsuccessful query for sky-details of type $productTypes, ${result.debugMessage}"
                            if (!it.isCompleted) it.resumeWithException(Exception(exceptionMessage))
                        } else {
                            if (!it.isCompleted) it.resume(skuDetailsList)
                        }
                    }
                } else if (!it.isCompleted) it.resumeWithException(Exception("Billing client is null or not ready!"))
            }
        }
    }

    suspend fun purchaseOneTimeProduct(productId: String) = purchase(productId, BillingClient.ProductType.INAPP)

    private suspend fun purchaseSubscription(productId: String) = purchase(productId, BillingClient.ProductType.SUBS)

    suspend fun purchaseSubscription(productDetails: ProductDetails, oldPurchase: Purchase? = null): PurchaseResult {
        return purchase(productDetails, oldPurchase)
    }

    /**
     * Only the first subscription offer is used. Product details without subscription offers throw
     * before any flow starts, and that exception is then replaced by the one in the catch block.
     */
    private suspend fun purchase(productDetails: ProductDetails, oldPurchase: Purchase? = null): PurchaseResult {
        return try {
            val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
                ?: throw IllegalStateException("No offerToken found")
            val productDetailsParamsList = listOf(
                ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    // For subscriptions, to get an offer token, call ProductDetails.subscriptionOfferDetails()
                    // for a list of offers that are available to the user
                    .setOfferToken(offerToken)
                    .build()
            )

            val billingFlowParamsBuilder = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)

            // When an old purchase is given, its token is passed as the subscription being
            // replaced, so the flow becomes an upgrade or downgrade of that subscription.
            oldPurchase?.run {
                val subscriptionUpdateParams =
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(purchaseToken)
                        .build()
                billingFlowParamsBuilder.setSubscriptionUpdateParams(subscriptionUpdateParams)
            }

            val billingFlowParams = billingFlowParamsBuilder.build()
            // Set before launching so that the listener forwards this flow's result to the channel
            // instead of dropping it.
            purchasing = true

            Logger.debug("productDetails = $productDetails, oldProduct = ${oldPurchase?.products}, oldPurchaseToken = ${oldPurchase?.purchaseToken}")
            if (activity != null) {
                billingClient!!.launchBillingFlow(activity!!, billingFlowParams)
                // Suspends until the listener sends a result, whether it is a success, a
                // cancellation or an error code.
                val purchaseResult = purchaseChannel.receive()
                purchasing = false
                purchaseResult
            } else {
                throw Exception("Activity is null when purchasing product: $productDetails")
            }
        } catch (ex: Exception) {
            // Every failure resets the flag and rethrows one generic message; the original
            // exception is not attached, so its cause is lost to callers.
            purchasing = false
            throw Exception("Error while trying to get productDetails of product with productId = ${productDetails.productId}")
        }
    }

    /**
     * Looks up details for the single id and buys the first match; a missing product or any
     * failure in the lookup or the flow comes out as the same generic exception.
     */
    private suspend fun purchase(productId: String, billingType: String): PurchaseResult {
        return try {
            getProductsDetailForType(billingType, listOf(productId))
                .firstOrNull()
                ?.let { purchase(it) }
                ?: throw Exception("Can not find productDetails of product with id = $productId")
        } catch (ex: Exception) {
            throw Exception("Error while trying to get productDetails of product with id = $productId")
        }
    }

    /**
     * Only PURCHASED purchases are sent to the store: pending or other states return false, and
     * purchases already acknowledged return true without a call.
     */
    suspend fun acknowledgePurchase(purchase: Purchase): Boolean {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return false
        else if (purchase.isAcknowledged) return true

        return suspendCancellableCoroutine {
            connect { connectionResult ->
                if (connectionResult) {
                    val params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken).build()

                    billingClient!!.acknowledgePurchase(params) { billingResult ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            if (!it.isCompleted) it.resume(true)
                        } else {
                            val exceptionMessage =
                                "Unsuccessful acknowledging the purchase: ${purchase.products} with error code: ${billingResult.responseCode}"
                            if (!it.isCompleted) it.resumeWithException(Exception(exceptionMessage))
                        }
                    }
                } else {
                    if (!it.isCompleted) it.resumeWithException(Exception("Billing client is null or not ready!"))
                }
            }
        }
    }

    /**
     * Returns true if free trial is possible
     */
    suspend fun hasFeeTrial(listProductDetails: List<ProductDetails>): Boolean {
        // Throws if the history query fails, including when subscriptions are unsupported; any
        // earlier subscription at all rules out a trial.
        val subsHistory = getSubscriptionsHistory()
        if (subsHistory.isNotEmpty()) return false

        // Only the first product that has offer details decides the result, and only from its
        // first offer's first pricing phase. For example, with details [A without offers, B whose
        // first phase costs 0 micros], A is skipped and the method returns true.
        listProductDetails.forEach {
            val offerDetails = it.subscriptionOfferDetails ?: return@forEach
            val offerDetailsPricingPhase = offerDetails.first().pricingPhases
            return offerDetailsPricingPhase.pricingPhaseList.first().priceAmountMicros == 0L
        }
        // Reached when the list is empty or no product has subscription offer details.
        return false
    }
}
