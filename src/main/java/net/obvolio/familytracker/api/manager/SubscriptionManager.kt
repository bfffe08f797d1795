/*
 * Decides which subscription products to offer, prices them, and links store purchases and free
 * rewards to circles. Product ids are built and parsed as type.duration.uid. The premium uid to
 * offer is chosen from the current user's active premium subscriptions in the local database and
 * from offers groups, so that data must be refreshed from the server first. Store purchases are
 * registered with the server, then acknowledged, then followed by a reload of the subscriptions.
 * Freemium rewards skip the store: they are created on the server with a token derived from the
 * user id and the product id.
 */
package net.obvolio.familytracker.api.manager

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import java.time.Period
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.StoreApiClient
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.Subscription
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.enums.SubscriptionProvider
import net.obvolio.familytracker.app.enums.SubscriptionReason
import net.obvolio.familytracker.app.enums.SubscriptionType
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.store.NativeStoreManager
import net.obvolio.familytracker.util.Logger

object SubscriptionManager {

    /**
     * Outcome of handlePurchaseSubscriptionProcess; CANCELLED is returned only when the store
     * returned no purchase and its response code was USER_CANCELED.
     */
    enum class SubscriptionPurchasingState {
        SUCCESSED,
        FAILED,
        CANCELLED
    }

    /**
     * Null means unknown: it is reset to null whenever the stored map has no product list for the
     * current circle.
     */
    var hasFreeTrial: Boolean? = null
    /**
     * Filled as type.duration.uid, each part lowercased by generateProductId.
     */
    private const val PRODUCT_ID_FORMAT = "%s.%s.%s"
    private const val MAX_NUMBER_OF_JOINS_TO_GET_FREEMIUM_SUBSCRIPTION = 2
    private const val MAX_NUMBER_OF_PLACES_TO_GET_FREEMIUM_SUBSCRIPTION = 2
    private const val FREEMIUM_UNLIMITED_UID = 1
    private const val PRODUCT_UID_TO_GET_FREEMIUM_SUBSCRIPTION_CAUSED_BY_CREATING_CIRCLE = 1
    /**
     * Makes sure only one server fetch of subscriptions runs at a time, so concurrent refreshes
     * don't overlap.
     */
    private val getSubscriptionMutex = Mutex()
    /**
     * Filled as userId_productId, so the same user and product always give the same token.
     */
    private const val FREEMIUM_SUBSCRIPTION_TOKEN_FORMAT = "%s_%s"

    // circle id -> (available products details, expensive price in day)
    var availableProductsDetailsForAllCircle =
        HashMap<String, Pair<List<Triple<SubscriptionType, SubscriptionDuration, ProductDetails>>?, Long>>()
    /**
     * The explicit JVM name avoids a signature clash with the setter that Kotlin generates for the
     * var property of the same name.
     */
    @JvmName("changeAvailableProductsDetailsForAllCircle")
    fun setAvailableProductsDetailsForAllCircle(value: HashMap<String, Pair<List<Triple<SubscriptionType, SubscriptionDuration, ProductDetails>>?, Long>>) {
        availableProductsDetailsForAllCircle = value
    }

    /**
     * Example: FREEMIUM, UNLIMITED and uid 1 give "freemium.unlimited.1". Locale.ROOT keeps
     * lowercasing independent of the device language, and Locale.ENGLISH keeps the uid in ASCII
     * digits.
     */
    fun generateProductId(
        subscriptionType: SubscriptionType,
        subscriptionDuration: SubscriptionDuration,
        uid: Int
    ) = String.format(
        Locale.ENGLISH,
        PRODUCT_ID_FORMAT,
        subscriptionType.name.lowercase(Locale.ROOT),
        subscriptionDuration.name.lowercase(Locale.ROOT),
        uid
    )

    /**
     * Reverses generateProductId; parts after the third are ignored, so "premium.x.104.extra"
     * still parses.
     */
    fun parseProductId(product: String): Triple<SubscriptionType, SubscriptionDuration, Int>? {
        val splitted = product.split(".")
        if (splitted.size < 3) {
            Logger.error("The product id should contains 3 parts at least!")
            return null
        }
        // valueOf throws IllegalArgumentException for an unknown name, and toInt throws
        // NumberFormatException for a non-numeric uid; only a too-short id returns null.
        val subscriptionType = SubscriptionType.valueOf(splitted[0].uppercase(Locale.ROOT))
        val subscriptionDuration = SubscriptionDuration.valueOf(splitted[1].uppercase(Locale.ROOT))
        val uid = splitted[2].toInt()
        return Triple(subscriptionType, subscriptionDuration, uid)
    }

    suspend fun getSubscriptionsFromDb(): List<Subscription> {
        return AppDatabase.getInstance().subscriptionDao().allImmediately()
    }

    suspend fun removeSubscriptionsFromDb() {
        AppDatabase.getInstance().subscriptionDao().deleteAll()
    }

    suspend fun addSubscriptionsToDb(subscriptions: List<Subscription>) {
        AppDatabase.getInstance().subscriptionDao().upsert(subscriptions)
    }

    // fetches the subscriptions from the server, one call at a time
    suspend fun getRemoteSubscriptions() {
        getSubscriptionMutex.withLock {
            StoreApiClient.getSubscriptions()
        }
    }

    private suspend fun getAvailableProducts(
        currentSubscription: Subscription? = null,
        uidOffset: Int? = null
    ): List<Triple<SubscriptionType, SubscriptionDuration, String>>? {
        // With no user the method returns null; the non-null assertions on getCurrentUser() below
        // rely on this check.
        getCurrentUser() ?: return null

        Logger.debug("start calling: getAvailableProducts")
        val subscriptions =
            AppDatabase.getInstance().subscriptionDao().allImmediately()
        val currentUserSubscriptions =
            subscriptions.filter { it.isPremium() && it.userId == getCurrentUser()!!.id && it.isActive }
        Logger.debug("start calling: getAvailableProducts -> currentUserSubscriptions = $currentUserSubscriptions")
        val availableProducts = ArrayList<Triple<SubscriptionType, SubscriptionDuration, String>>()

        // Priority: offers group of an active current subscription, then the group of an explicit
        // uid offset, then the default target group.
        var offersGroup =
            if (currentSubscription != null && currentSubscription.isActive) {
                OfferManager.getTargetOffersGroup(currentSubscription = currentSubscription)
            } else if (uidOffset != null) {
                uidOffset.let { OfferManager.getOffersGroupByUidOffset(it) }
            } else {
                OfferManager.getTargetOffersGroup()
            }

        // Groups the user's active premium subscriptions by product uid; only the key set is used
        // afterwards.
        val currentActiveUidMap: MutableMap<Int, MutableList<Subscription>> =
            mutableMapOf()
        currentUserSubscriptions.forEach {
            currentActiveUidMap.getOrPut(it.productUid) { mutableListOf() }.add(it)
        }

        // Group test by integer division: uids {101, 104, 202} give 104/100*100 = 100, so with
        // offset 100 the biggest is 104.
        val currentUids = currentActiveUidMap.keys
        // biggest active product uid belonging to the current offers group (same hundred as its uid offset)
        var biggestCurrentProductMethodUidOfCurrentOffersGroup =
            currentUids.filter { it / 100 * 100 == offersGroup.uidOffset }.maxOrNull()

        // once uid 104 (or 204) is reached, move on to the offers group with uid offset 200 (or 300)
        if (offersGroup.uidOffset == 100 && biggestCurrentProductMethodUidOfCurrentOffersGroup != null &&
            biggestCurrentProductMethodUidOfCurrentOffersGroup >= 104
        ) {
            // Trace: with uids {101, 104}, 104 reaches the limit, so group 200 is used; no uid
            // falls in the 200s, so the biggest becomes null and uid 201 is offered. This
            // escalation only starts from offset 100.
            offersGroup = OfferManager.getOffersGroupByUidOffset(200)
            biggestCurrentProductMethodUidOfCurrentOffersGroup =
                currentUids.filter { it / 100 * 100 == offersGroup.uidOffset }.maxOrNull()

            if (offersGroup.uidOffset == 200 && biggestCurrentProductMethodUidOfCurrentOffersGroup != null &&
                biggestCurrentProductMethodUidOfCurrentOffersGroup >= 204
            ) {
                // Same step one level up: once 204 is active in group 200, group 300 is used, and
                // there is no further level after it.
                offersGroup = OfferManager.getOffersGroupByUidOffset(300)
                biggestCurrentProductMethodUidOfCurrentOffersGroup =
                    currentUids.filter { it / 100 * 100 == offersGroup.uidOffset }.maxOrNull()
            }
        }

        // One product per duration of the chosen group, all of type PREMIUM.
        offersGroup.durations.forEach { subscriptionDuration ->
            if (biggestCurrentProductMethodUidOfCurrentOffersGroup == null) {
                // no active product in this offers group yet, so use its first uid
                val productId =
                    generateProductId(
                        SubscriptionType.PREMIUM,
                        subscriptionDuration,
                        offersGroup.uidOffset + 1
                    )
                availableProducts.add(Triple(SubscriptionType.PREMIUM, subscriptionDuration, productId))
            } else {
                // an existing subscription keeps its uid, otherwise the next uid is used
                val productId: String =
                    if (currentSubscription != null) {
                        // Reuses the highest active uid, e.g. 103 stays 103, so a current
                        // subscriber is shown the product family they are already in.
                        generateProductId(
                            SubscriptionType.PREMIUM,
                            subscriptionDuration,
                            biggestCurrentProductMethodUidOfCurrentOffersGroup
                        )
                    } else {
                        // With no current subscription the next uid is offered, e.g. highest
                        // active 103 gives "premium.<duration>.104".
                        generateProductId(
                            SubscriptionType.PREMIUM,
                            subscriptionDuration,
                            biggestCurrentProductMethodUidOfCurrentOffersGroup + 1
                        )
                    }
                availableProducts.add(Triple(SubscriptionType.PREMIUM, subscriptionDuration, productId))
            }

        }
        return availableProducts
    }

    /**
     * Returns the server's result for linking this store purchase to the circle.
     */
    private suspend fun registerPurchase(circle: Circle, purchase: Purchase): Boolean =
        StoreApiClient.purchase(circle, purchase)

    suspend fun getAvailableProductsDetails(
        currentSubscription: Subscription? = null,
        uidOffset: Int? = null
    ): List<Triple<SubscriptionType, SubscriptionDuration, ProductDetails>>? {
        val availableProducts = getAvailableProducts(currentSubscription, uidOffset) ?: return null
        val products = NativeStoreManager.getSubscriptionProductsDetail(availableProducts.map { it.third })
        // Each store result is matched back to its type and duration by product id. Products the
        // store didn't return are dropped, and first() throws if the store returns an id that was
        // not requested.
        return products.map { details ->
            val productTriple = availableProducts.first { it.third == details.productId }
            Triple(productTriple.first, productTriple.second, details)
        }
    }

    suspend fun getAvailableProductsDetailsAndExpensivePriceInDayForAllCircles(): HashMap<String, Pair<List<Triple<SubscriptionType, SubscriptionDuration, ProductDetails>>?, Long>> {
        val availableProductsDetailsHashForAllCircle =
            HashMap<String, Pair<List<Triple<SubscriptionType, SubscriptionDuration, ProductDetails>>?, Long>>()

        // Returns an empty map when there is no current user.
        getCurrentUser() ?: return availableProductsDetailsHashForAllCircle

        val circles = CircleManager.getAllCirclesImmediately()

        // this method check the current db to generate new product uid, so if you don't call getRemoteSubscriptions()
        // anywhere before, the new product uid and the product detail related to it may be wrong!
        val mainAvailableProductsDetailsWithDefaultCircleExpensivePrice = getAvailableProductsDetails()
        // One price per day is computed once and shared by every circle's entry.
        val mainExpensivePriceInDay = getExpensivePriceInDay()
        circles.forEach {
            val currentUserSubscriptionForThisCircle =
                it.getGooglePremiumSubscriptionBy(userId = getCurrentUser()!!.id)
            if (currentUserSubscriptionForThisCircle != null) {
                val availableProductsDetailsWithDedicatedCircleExpensivePrice =
                    getAvailableProductsDetails(currentSubscription = currentUserSubscriptionForThisCircle)
                availableProductsDetailsHashForAllCircle[it.id] =
                    Pair(availableProductsDetailsWithDedicatedCircleExpensivePrice, mainExpensivePriceInDay)
            } else {
                availableProductsDetailsHashForAllCircle[it.id] =
                    Pair(
                        mainAvailableProductsDetailsWithDefaultCircleExpensivePrice,
                        mainExpensivePriceInDay
                    )
            }
        }

        // free trial availability is taken from the current circle's stored products
        val currentCircleProductsDetails =
            availableProductsDetailsForAllCircle[getCurrentCircle()?.id]?.first ?: run {
                // The stored map has no entry for the current circle (or there is no current
                // circle), so the free trial state becomes unknown.
                hasFreeTrial = null
                return availableProductsDetailsHashForAllCircle
            }
        hasFreeTrial =
            NativeStoreManager.hasFeeTrial(currentCircleProductsDetails.map { it.third })
        return availableProductsDetailsHashForAllCircle
    }

    // highest price per day among the base products of the default offers group
    suspend fun getExpensivePriceInDay(): Long {
        val targetOffersGroup = OfferManager.getTargetDefaultOffersGroup()

        var expensivePriceInDay = 0L
        targetOffersGroup.durations.forEach {
            // Only the first uid of each duration (offset + 1) is priced, e.g. offset 100 prices
            // uid 101.
            val supposedMinimumUidProduct = targetOffersGroup.uidOffset + 1
            val productId = generateProductId(SubscriptionType.PREMIUM, it, supposedMinimumUidProduct)

            val productDetails = NativeStoreManager.getSubscriptionProductDetail(productId).getOrNull(0)
            if (productDetails != null) {
                // Price is taken from the first pricing phase of the last offer; a missing price
                // counts as 0, which never raises the maximum.
                val price =
                    productDetails.subscriptionOfferDetails?.lastOrNull()?.pricingPhases?.pricingPhaseList?.first()?.priceAmountMicros
                        ?: 0L
                // Integer division in micros: 12,000,000 over a 30-day duration gives 400,000 per
                // day.
                expensivePriceInDay = max(
                    expensivePriceInDay,
                    price / it.getDaysCount()
                )
            }
        }
        return expensivePriceInDay
    }

    // discount ratio
    suspend fun getBiggerDiscount(): Int? {
        val availableProducts = getAvailableProductsDetails() ?: return null
        val expensivePriceInDay = getExpensivePriceInDay()

        var biggerDiscount = 0
        availableProducts.forEach {
            // Full price if every day were billed at the most expensive daily rate, e.g. 30 days ×
            // 400,000 = 12,000,000 micros.
            val expensivePrice = it.second.getDaysCount() * expensivePriceInDay

            val nowPrice =
                it.third.subscriptionOfferDetails?.lastOrNull()?.pricingPhases?.pricingPhaseList?.first()?.priceAmountMicros?.toDouble()?.div(
                    expensivePrice
                ) ?: return null
            // Example: an actual price of 9,600,000 against 12,000,000 gives a ratio of 0.8, so
            // the discount is 20; 23 would be rounded down to 20 below.
            val discount = (100 - nowPrice * 100).toInt()
            if (discount > biggerDiscount) {
                biggerDiscount = discount
            }
        }

        // discount should be >= 5%
        if (biggerDiscount < 5) return null
        // discount rounded down to a multiple of 5 e.g 25 or 10
        return biggerDiscount / 5 * 5
    }

    /**
     * Runs the store purchase, then links it to the circle; a missing circle fails before the
     * store is contacted.
     */
    suspend fun handlePurchaseSubscriptionProcess(
        productDetails: ProductDetails,
        oldPurchase: Purchase?,
        circleToLinkPurchaseTo: Circle? = getCurrentCircle()
    ): Pair<SubscriptionPurchasingState, Purchase?> {
        circleToLinkPurchaseTo ?: return Pair(
            SubscriptionPurchasingState.FAILED,
            null
        )

        val result =
            NativeStoreManager.purchaseSubscription(productDetails = productDetails, oldPurchase = oldPurchase)
        // Only the first purchase in the result is used.
        val purchase = result.purchases?.firstOrNull()
        if (purchase == null) {
            return if (result.billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                Pair(SubscriptionPurchasingState.CANCELLED, null)
            } else {
                Pair(SubscriptionPurchasingState.FAILED, null)
            }
        }
        Logger.debug("Product ${purchase.products} purchased successfully from the native store!")
        // On a failed link the purchase is still returned, so the caller can keep it for another
        // link attempt.
        return if (linkPurchaseWithCircle(purchase, circleToLinkPurchaseTo)) {
            Pair(SubscriptionPurchasingState.SUCCESSED, purchase)
        } else {
            return Pair(SubscriptionPurchasingState.FAILED, purchase)
        }
    }

    // registers the purchase for the circle on the server, acknowledges it and refreshes the subscriptions
    suspend fun linkPurchaseWithCircle(
        purchase: Purchase,
        circle: Circle
    ): Boolean {
        // if not purchased, not consume or anything related to server
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return false
        // Any exception from registration gives false; the purchase is then left unacknowledged.
        try {
            val isRegisteredSuccessfully = registerPurchase(
                circle = circle,
                purchase = purchase
            )
            // The server rejected the purchase: its identifiers are logged and a non-fatal
            // exception is recorded before returning false.
            if (!isRegisteredSuccessfully) {
                CrashlyticsManager.log("Trying to register purchase with order if = ${purchase.orderId}, product = ${purchase.products}, purchase token = ${purchase.purchaseToken}, circle id = ${circle.id}")
                CrashlyticsManager.logException(Exception("An error when registering purchase from google in our server!"))
                return false
            }
        } catch (e: Exception) {
            Logger.error(e)
            return false
        }

        // acknowledge the subscription
        NativeStoreManager.acknowledgePurchase(purchase)

        // A failed reload is only logged; the link has already succeeded, so true is still
        // returned.
        try {
            getRemoteSubscriptions()
        } catch (e: Exception) {
            Logger.error(e)
        }

        return true
    }

    // a store purchase not saved locally that the server reports as available to be linked
    suspend fun getPurchaseNotLinkedWithCircle(): Purchase? {

        // Store purchases for the user; with none there is nothing to link.
        val subscriptionsHistory =
            NativeStoreManager.getSubscriptions()
        Logger.debug("subscriptionsHistory = $subscriptionsHistory")
        if (subscriptionsHistory.isEmpty()) return null
        val subscriptionsFromDb = getSubscriptionsFromDb()
        // A purchase counts as not imported when no locally stored subscription has its purchase
        // token.
        val notImportedPurchases = subscriptionsHistory.filter {
            !subscriptionsFromDb.map { subscription -> subscription.purchaseToken }
                .contains(it.purchaseToken)
        }
        if (notImportedPurchases.isEmpty()) return null

        // The server decides which of these tokens can still be linked; only the first one it
        // returns is used, and the result is null when it returns none.
        val availablePurchaseToken =
            StoreApiClient.getAvailablePurchaseToken(notImportedPurchases.map { it.purchaseToken }).firstOrNull()
        return notImportedPurchases.firstOrNull { it.purchaseToken == availablePurchaseToken }
    }

    /**
     * Finds the store purchase with this token in the store's list, or null when none matches.
     */
    suspend fun getPurchaseBy(purchaseToken: String): Purchase? {
        val subscriptionsHistory =
            NativeStoreManager.getSubscriptions()
        Logger.debug("subscriptionsHistory = $subscriptionsHistory")

        return subscriptionsHistory.firstOrNull { it.purchaseToken == purchaseToken }
    }

    /**
     * Null when there is no current user; otherwise the user's circles that are not non-rewarded
     * premium.
     */
    suspend fun getNotPremiumCircle(): List<Circle>? =
        getCurrentUser()?.getCircles()?.filter { !it.isNonRewardedPremium() }

    /**
     * Circle ids of the active subscriptions; the set collapses circles that have several
     * subscriptions.
     */
    fun getActiveCirclesFromSubscriptions(subscriptions: List<Subscription>) =
        subscriptions.filter { it.isActive }.map { it.circleId }.toSet()

    suspend fun getImmediately(subscriptionId: String): Subscription? =
        AppDatabase.getInstance().subscriptionDao().getImmediately(subscriptionId)


    /**
     * Grants a rewarded freemium subscription after checking for a user, a non-premium circle,
     * eligibility and an available uid; any failed check returns false.
     */
    suspend fun purchaseFreemiumSubscription(circle: Circle, subscriptionReason: SubscriptionReason): Boolean {
        getCurrentUser() ?: run {
            Logger.error("Current user is null when trying to purchase a freemium circle!")
            return false
        }
        if (circle.isPremium()) {
            Logger.debug("Can't purchase freemium subscription for a premium circle!")
            return false
        }
        if (!canPurchaseFreemiumSubscription(circle, subscriptionReason)) {
            Logger.debug("User can't purchase a freemium subscription for circle ${circle.id} with reason $subscriptionReason")
            return false
        }
        val subscriptionUid = getNextSubscriptionUidForReason(
            circle,
            subscriptionReason
        ) ?: return false
        val subscriptionType = SubscriptionType.FREEMIUM
        val productDuration = subscriptionReason.getSubscriptionDuration()
        // Example: reason duration FIVE_DAYS with uid 2 gives "freemium.five_days.2", and for user
        // u1 the token "u1_freemium.five_days.2".
        val productId = generateProductId(subscriptionType, productDuration, subscriptionUid)

        // get deterministic freemium token (key)
        val freemiumSubscriptionToken = String.format(
            Locale.ENGLISH,
            FREEMIUM_SUBSCRIPTION_TOKEN_FORMAT,
            getCurrentUser()!!.id,
            productId
        )
        // The subscription is created on the server with the OBVOLIO provider and no store
        // purchase involved.
        StoreApiClient.createSubscription(
            purchaseToken = freemiumSubscriptionToken,
            circle = circle,
            productType = subscriptionType,
            productDuration = productDuration,
            productUid = subscriptionUid.toString(),
            subscriptionReason = subscriptionReason,
            subscriptionProvider = SubscriptionProvider.OBVOLIO
        )
        // Returns true once createSubscription returns; its result is not checked.
        return true
    }

    /**
     * Grant used for circle creation: it runs no eligibility checks and always uses uid 1 with
     * UNLIMITED duration and no reason.
     */
    suspend fun purchaseFreemiumSubscription(circle: Circle) {
        getCurrentUser() ?: run {
            Logger.error("Current user is null when trying to purchase a freemium circle!")
            return
        }
        val subscriptionUid = PRODUCT_UID_TO_GET_FREEMIUM_SUBSCRIPTION_CAUSED_BY_CREATING_CIRCLE

        val subscriptionType = SubscriptionType.FREEMIUM
        val productDuration = SubscriptionDuration.UNLIMITED
        val productId = generateProductId(subscriptionType, productDuration, subscriptionUid)

        // get deterministic freemium token (key)
        val freemiumSubscriptionToken = String.format(
            Locale.ENGLISH,
            FREEMIUM_SUBSCRIPTION_TOKEN_FORMAT,
            getCurrentUser()!!.id,
            productId
        )

        // Breadcrumb written to Crashlytics before the server call.
        CrashlyticsManager.log(
            "Create freemium subscription started, userId:${getCurrentUser()?.id}, circleId:${circle.id}, productDuration:${productDuration.name}"
        )

        StoreApiClient.createSubscription(
            purchaseToken = freemiumSubscriptionToken,
            circle = circle,
            productType = subscriptionType,
            productDuration = productDuration,
            productUid = subscriptionUid.toString(),
            subscriptionReason = null,
            subscriptionProvider = SubscriptionProvider.OBVOLIO
        )

        // Reached only if createSubscription does not throw.
        CrashlyticsManager.log("Create freemium subscription is successful")
    }

    /**
     * Checks the current user's existing freemium subscriptions for this circle against the rules
     * for each reason.
     */
    private suspend fun canPurchaseFreemiumSubscription(
        circle: Circle,
        subscriptionReason: SubscriptionReason
    ): Boolean {
        getCurrentUser() ?: return false
        val userCircleSubscriptions = AppDatabase.getInstance().subscriptionDao()
            .getBy(getCurrentUser()!!.id, circle.id, SubscriptionType.FREEMIUM.name)
        // Join and place rewards require the circle-creation reward to exist first.
        val hasTutorialCircleSubscription =
            userCircleSubscriptions.filter { it.reason == SubscriptionReason.TUTORIAL_CIRCLE_CREATED }.size > 0

        when (subscriptionReason) {
            SubscriptionReason.TUTORIAL_CIRCLE_CREATED -> {
                // Circle creation is rewarded only while the user has no freemium subscription for
                // this circle.
                return userCircleSubscriptions.isEmpty()
            }
            SubscriptionReason.TUTORIAL_MEMBER_JOINED -> {
                if (!hasTutorialCircleSubscription) return false
                // Example: 3 members with 1 join reward gives 3 - 1 = 2 > 1 and 1 < 2, so it is
                // allowed; a second reward hits the limit of 2.
                val joinedUsersCount: Int =
                    userCircleSubscriptions.count { it.reason == subscriptionReason }
                val circleUsersCount = circle.getMembers().size
                // we don't count owner of user
                return !(circleUsersCount - 1 <= joinedUsersCount || joinedUsersCount >= MAX_NUMBER_OF_JOINS_TO_GET_FREEMIUM_SUBSCRIPTION)
            }
            SubscriptionReason.TUTORIAL_PLACE_ADDED -> {
                if (!hasTutorialCircleSubscription) return false
                // Allowed while fewer than 2 place rewards exist.
                val nbrPlacesAdded: Int = userCircleSubscriptions.count { it.reason == subscriptionReason }
                return nbrPlacesAdded < MAX_NUMBER_OF_PLACES_TO_GET_FREEMIUM_SUBSCRIPTION
            }
            else ->
                return false
        }
    }

    /**
     * Uid for the next freemium reward, based on the reason's duration; null means no uid is
     * available.
     */
    private suspend fun getNextSubscriptionUidForReason(
        circle: Circle,
        subscriptionReason: SubscriptionReason
    ): Int? {
        getCurrentUser() ?: return null
        val userCircleSubscriptions = AppDatabase.getInstance().subscriptionDao()
            .getBy(getCurrentUser()!!.id, circle.id, SubscriptionType.FREEMIUM.name)
        // Counts every freemium subscription for the user and circle, whatever its reason.
        val currentUserCircleFiveDaysSubscriptionsCount =
            if (subscriptionReason.getSubscriptionDuration() == SubscriptionDuration.FIVE_DAYS) {
                userCircleSubscriptions.size
            } else {
                0
            }
        return when (subscriptionReason.getSubscriptionDuration()) {
            SubscriptionDuration.TEN_DAYS -> {
                // only when the user has no freemium subscription for this circle yet
                if (userCircleSubscriptions.isEmpty()) {
                    // A TEN_DAYS reward uses uid 1, and only as the first freemium subscription
                    // for the circle.
                    FREEMIUM_UNLIMITED_UID
                } else {
                    null
                }
            }
            SubscriptionDuration.FIVE_DAYS -> {
                // Example: with the tutorial reward and one join reward stored, the count is 2, so
                // the next uid is 3.
                currentUserCircleFiveDaysSubscriptionsCount + 1
            }
            else -> {
                null
            }
        }
    }


    /**
     * Subscriptions of the user with the given product type, read straight from the local
     * database.
     */
    suspend fun getByUserIdAndProductTypeImmediately(
        user: User,
        productType: SubscriptionType
    ): List<Subscription>? =
        AppDatabase.getInstance().subscriptionDao()
            .getByUserIdAndProductTypeImmediately(user.id, productType.name)

    /**
     * Database stream of all subscriptions, unlike the one-shot reads above.
     */
    fun getSubscriptions(): Flow<List<Subscription>> =
        AppDatabase.getInstance().subscriptionDao().all()

    /**
     * Opens the store's subscription page via a VIEW intent; launch errors, such as no app
     * handling the link, are only logged.
     */
    fun openManageSubscriptionsScreenInPlayStoreApp(context: Context) {
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(Resources.getString(R.string.subscriptions_manage_on_play_store_link))
                )
            )
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Same pattern as the subscriptions screen, using the payment methods link.
     */
    fun openPaymentMethodsScreenInPlayStoreApp(context: Context) {
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(Resources.getString(R.string.play_store_payment_methods_link))
                )
            )
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Discount per duration, without the rounding or 5% minimum of getBiggerDiscount, so it can be
     * negative when the product costs more than the full price. Example: 30 days × 400,000 =
     * 12,000,000 and a price of 9,000,000 give 25.
     */
    fun getDiscounts(expensivePrice: Long, availableProductsDetails: List<Triple<SubscriptionType, SubscriptionDuration, ProductDetails>>): HashMap<SubscriptionDuration, Int> {
        val discounts = HashMap<SubscriptionDuration, Int>()
        availableProductsDetails.forEach {
            val priceWithoutDiscount = it.second.getDaysCount() * expensivePrice
            // Uses the first pricing phase of the last offer; durations without it get no map
            // entry.
            val realPrice = it.third.subscriptionOfferDetails?.lastOrNull()?.pricingPhases?.pricingPhaseList?.first()
            if (realPrice != null) {
                val priceRatio = realPrice.priceAmountMicros.toDouble() / priceWithoutDiscount
                discounts[it.second] = (100 - priceRatio * 100).toInt()
            }
        }
        return discounts

    }

    /**
     * Finds the first offer with a free pricing phase and converts that phase's ISO-8601 billing
     * period into days; returns 0 when no free phase exists.
     */
    fun getFreeTrialDays(productDetails: ProductDetails): Int {
        var freeTrialDays = 0
        productDetails.subscriptionOfferDetails?.map {
            it.pricingPhases.pricingPhaseList.firstOrNull {
                it.priceAmountMicros == 0L
            }?.let {
                // Period.parse turns weeks into days, so "P1W" gives 7; months count as 30 days
                // and years as 365, so "P1M" gives 30.
                val dateI = Period.parse(it.billingPeriod)
                freeTrialDays = dateI.days + (dateI.months * 30) + (dateI.years * 365)
                // Because map is inline, this return leaves getFreeTrialDays itself, so the first
                // free phase found wins.
                return freeTrialDays
            }
        }
        return freeTrialDays
    }


}
