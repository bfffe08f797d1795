/*
 * Talks to the server's subscription and offer endpoints and keeps the local subscription table in
 * step with what comes back. A Play Billing purchase enters through purchase, which parses the
 * product id and hands it to createSubscription; that method POSTs the data, parses the echoed
 * record and upserts it. getSubscriptions replaces every stored subscription with the server list
 * and may then buy a freemium subscription for the first circle, and cancelSubscription ends by
 * calling it to refresh. getAvailablePurchaseToken filters purchase tokens through the server, and
 * getOffers builds a deduplicated offer list. Each network method runs inside withContext and
 * wraps failures in RuntimeException.
 */
package net.obvolio.familytracker.api.client

import com.android.billingclient.api.Purchase
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.Offer
import net.obvolio.familytracker.app.data.database.entity.Subscription
import net.obvolio.familytracker.app.enums.OfferType
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.enums.SubscriptionProvider
import net.obvolio.familytracker.app.enums.SubscriptionReason
import net.obvolio.familytracker.app.enums.SubscriptionType
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.getBoolean
import net.obvolio.familytracker.extension.getNonNullInteger
import net.obvolio.familytracker.extension.getNonNullJsonArray
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.extension.getString
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

/**
 * Singleton on top of ApiClient, whose call(...) sends the requests; every method here is
 * stateless apart from the constants.
 */
object StoreApiClient: ApiClient() {

    private const val POST_API = "api/subscriptions"

    private const val GET_API = "api/subscriptions"

    /**
     * The {id} placeholder is filled from pathParameters under KEY_SUBSCRIPTION_ID in
     * cancelSubscription.
     */
    private const val DELETE_API = "api/subscriptions/{id}"

    private const val GET_OFFERS_API = "api/offers"

    /**
     * The same "items" key holds the subscription list in getSubscriptions and the offer list in
     * getOffers.
     */
    private const val KEY_SUBSCRIPTIONS = "items"

    private const val KEY_PURCHASE_TOKEN = "purchaseToken"
    private const val KEY_CIRCLE_ID = "circleId"
    private const val KEY_PRODUCT_TYPE = "productType"
    private const val KEY_PRODUCT_DURATION = "productDuration"
    private const val KEY_REASON = "reason"
    /**
     * Uses the same wire name as KEY_PRODUCT_DURATION, so offers and subscriptions read their
     * duration from one field name.
     */
    private const val KEY_OFFER_DURATION = "productDuration"
    private const val KEY_PRODUCT_UID = "productUid"
    private const val KEY_USER_ID = "userId"

    /**
     * KEY_PROVIDER and KEY_PURCHASE_PROVIDER share one wire name; the first is written by
     * createSubscription, the second is read back in parsing and sent in the availability check.
     */
    private const val KEY_PROVIDER = "purchaseProvider"
    private const val KEY_PURCHASE_PROVIDER = "purchaseProvider"

    private const val KEY_OFFER_EXPIRATION_DATE = "expirationDate"
    private const val KEY_EXPIRATION_DATE = "expirationDate"
    private const val KEY_SUBSCRIPTION_ID = "id"

    private const val KEY_SPECIAL = "special"

    //JSON for tests
    val jsonTest = "{\"items\":[{\"uidOffset\":0,\"productDuration\":\"one_week\",\"expirationDate\":\"2022-10-01T00:00:00Z\",\"special\":false},{\"uidOffset\":0,\"productDuration\":\"one_month\",\"expirationDate\":\"2022-10-01T00:00:00Z\",\"special\":false},{\"uidOffset\":0,\"productDuration\":\"one_year\",\"expirationDate\":\"2022-10-01T00:00:00Z\",\"special\":false},{\"uidOffset\":100,\"productDuration\":\"one_month\",\"expirationDate\":\"2023-01-01T00:00:00Z\",\"special\":false},{\"uidOffset\":100,\"productDuration\":\"one_year\",\"expirationDate\":\"2023-01-01T00:00:00Z\",\"special\":false},{\"uidOffset\":100,\"productDuration\":\"one_week\",\"expirationDate\":\"2023-01-01T00:00:00Z\",\"special\":false},{\"uidOffset\":200,\"productDuration\":\"one_month\",\"special\":true,\"expirationDate\":\"2023-12-01T00:00:00Z\"},{\"uidOffset\":200,\"productDuration\":\"one_year\",\"special\":true,\"expirationDate\":\"2023-12-01T00:00:00Z\"},{\"uidOffset\":200,\"productDuration\":\"one_week\",\"special\":true,\"expirationDate\":\"2023-12-01T00:00:00Z\"},{\"uidOffset\":300,\"productDuration\":\"one_week\",\"special\":true,\"expirationDate\":\"2022-02-01T00:00:00Z\"},{\"uidOffset\":300,\"productDuration\":\"one_month\",\"special\":true,\"expirationDate\":\"2020-02-01T00:00:00Z\"},{\"uidOffset\":300,\"productDuration\":\"one_month\",\"special\":true,\"expirationDate\":\"2020-02-01T00:00:00Z\"},{\"uidOffset\":300,\"productDuration\":\"one_year\",\"special\":true,\"expirationDate\":\"2020-02-01T00:00:00Z\"}]}"

    private const val KEY_UID_OffSET = "uidOffset"

    /**
     * Fallback for offers that have no expiration date; being far in the future, it makes such an
     * offer active and lets it win any expiration comparison in getOffers.
     */
    private const val UNLIMITED_DATE = "4021-10-01T00:00:00Z"

    /**
     * Returns false only when the product id can't be parsed; a failing server call does not give
     * false but throws, after the purchase has been flagged in Preferences.
     */
    suspend fun purchase(circle: Circle, purchase: Purchase): Boolean {
        return withContext(Dispatchers.IO) {
            // Only the first product id of the purchase is used; an empty product list throws
            // here, outside the try, so nothing is flagged.
            val productId = purchase.products.first()
            // A null result means the id didn't match the expected pattern; otherwise first,
            // second and third give type, duration and uid.
            val parsedProductId = SubscriptionManager.parseProductId(productId)

            if (parsedProductId == null) {
                Logger.error("Can't parse product id!")
                return@withContext false
            }

            // Used only for the breadcrumb log, so a missing user still lets the purchase go
            // ahead.
            val userId = getCurrentUser()?.id
            val circleId = circle.id
            val productType = parsedProductId.first
            val productDuration = parsedProductId.second
            val productUid = parsedProductId.third

            CrashlyticsManager.log("Create Premium subscription started userId:$userId, circleId:$circleId, productType:$productType, productDuration:$productDuration, productUid:$productUid")

            try {
                val purchaseToken = purchase.purchaseToken
                // Always null for a purchase, so createSubscription leaves the reason field out of
                // the request.
                val reason: SubscriptionReason? = null
                val subscriptionProvider = SubscriptionProvider.GOOGLE
                createSubscription(
                    purchaseToken,
                    circle,
                    productType,
                    productDuration,
                    productUid.toString(),
                    reason,
                    subscriptionProvider
                )
                CrashlyticsManager.log("Create Premium subscription is successful")
                return@withContext true
            } catch (ex: Exception) {
                // Records the purchase as not linked before rethrowing, so the failure outlives
                // this call.
                Preferences.setPurchaseIsNotLinked(purchase)
                throw RuntimeException(ex)
            }
        }
    }

    suspend fun getSubscriptions(): List<Subscription> {
        return withContext(Dispatchers.IO) {
            try {
                val userId = getCurrentUser()?.id
                CrashlyticsManager.log("Get Subscriptions started userId:$userId")

                val apiResponse: JsonElement = call(GET_API, httpMethod = HttpMethod.GET)
                val body = apiResponse.asJsonObject
                val purchasesJson = body.getNonNullJsonArray(KEY_SUBSCRIPTIONS)
                val subscriptions = ArrayList<Subscription>()
                // The whole body is turned into a string only for the crash log.
                val subscriptionMap = DataParser.fromJsonObjectToMap(body)
                val subscriptionString = DataParser.fromJsonMapToString(subscriptionMap)
                CrashlyticsManager.log("Received subscriptions from server: $subscriptionString")

                // Each item is parsed on its own: a non-object element (ClassCastException) or a
                // bad field is logged and skipped, so one broken entry doesn't fail the refresh.
                for (jsonObject in purchasesJson) {
                    try {
                        val subscription = getSubscriptionsFromResponse(jsonObject as JsonObject)
                        subscriptions.add(subscription)
                    } catch (e: Exception) {
                        CrashlyticsManager.log("error when getSubscriptionsFromResponse $jsonObject")
                        CrashlyticsManager.logException(Exception(jsonObject.toString(), e))
                        Logger.error(e)
                    }
                }

                // Remove before add: the local table ends up holding exactly the successfully
                // parsed server list, so skipped items and an empty list both clear local rows.
                SubscriptionManager.removeSubscriptionsFromDb()
                SubscriptionManager.addSubscriptionsToDb(subscriptions)

                CrashlyticsManager.log("Get Subscriptions is successful")

                // Freemium step; any failure here is only logged, and the subscriptions fetched
                // above are still returned.
                try {
                    // Throws when there is no current user, which the inner catch absorbs.
                    val currentUser = getCurrentUser()!!
                    if (currentUser.hasUnlimitedFreemiumSubscription()) {
                        return@withContext subscriptions
                    }

                    // With no circles nothing is bought; otherwise a freemium subscription is
                    // bought for the first circle only.
                    val firstCircle = UserManager.getCircles(getCurrentUser()!!).firstOrNull()
                    if (firstCircle != null) {
                        SubscriptionManager.purchaseFreemiumSubscription(firstCircle)
                    }
                } catch (ex: Exception) {
                    Logger.error(ex)
                    CrashlyticsManager.logException(ex)
                }

                return@withContext subscriptions
            } catch (ex: ApiError) {
                Logger.error(ex)
                throw RuntimeException("Error getting subscriptions, cause: ", ex)
            }
        }
    }

    /**
     * Sends one subscription to the server, stores the record the server returns and hands it
     * back; any exception is logged and rethrown wrapped, with the cause in the message.
     */
    suspend fun createSubscription(
        purchaseToken: String,
        circle: Circle,
        productType: SubscriptionType,
        productDuration: SubscriptionDuration,
        productUid: String,
        subscriptionReason: SubscriptionReason?,
        subscriptionProvider: SubscriptionProvider
    ): Subscription {
        return withContext(Dispatchers.IO) {
            try {
                val params = HashMap<String, Any?>()
                params[KEY_PURCHASE_TOKEN] = purchaseToken
                params[KEY_CIRCLE_ID] = circle.id
                // Enums travel in their normalized string form, and the same form is read back by
                // parsing.
                params[KEY_PRODUCT_TYPE] = productType.toNormalizedForm()
                params[KEY_PRODUCT_DURATION] = productDuration.toNormalizedForm()
                params[KEY_PRODUCT_UID] = productUid
                params[KEY_PROVIDER] = subscriptionProvider.providerName

                // The reason key is added only when a reason is given.
                subscriptionReason?.also {
                    params[KEY_REASON] = it.normalizedForm
                }

                val apiResponse: JsonElement = call(POST_API, requestBody = params, httpMethod = HttpMethod.POST)
                val body = apiResponse.asJsonObject

                // Parses the server's echo with the same rules as the list; a missing required
                // field jumps to the catch before anything is stored.
                val subscription = getSubscriptionsFromResponse(body)

                // Inserts or replaces a single row, unlike getSubscriptions, which rebuilds the
                // whole table.
                AppDatabase.getInstance().subscriptionDao().upsert(subscription)

                return@withContext subscription

            } catch (ex: Exception) {
                CrashlyticsManager.logException(ex)
                ex.printStackTrace()
                throw RuntimeException("Error creating subscription, cause: ${ex.cause}", ex)
            }
        }
    }

    /**
     * Returns true or throws; it never returns false.
     */
    suspend fun cancelSubscription(subscriptionId: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val parameters = HashMap<String, Any?>()
                parameters[KEY_SUBSCRIPTION_ID] = subscriptionId

                val apiResponse = call(api = DELETE_API, pathParameters = parameters, httpMethod = HttpMethod.DELETE)
                // The result is discarded; in Gson, asJsonObject throws when the reply isn't a
                // JSON object, which turns such a reply into an error.
                apiResponse.asJsonObject

                // Full refresh so the local table matches the server; this can also trigger the
                // freemium purchase.
                getSubscriptions()
                return@withContext true

            } catch (ex: Exception) {
                CrashlyticsManager.logException(ex)
                ex.printStackTrace()
                throw RuntimeException("Error cancel subscription, cause: ${ex.cause}", ex)
            }
        }
    }

    private const val KEY_AVAILABLE_purchaseTokens = "availablePurchaseTokens"
    private const val KEY_PURCHASE_TOKENS = "purchaseTokens"
    private const val AVAILABLE_SUBSCRIPTION_POST_API = "api/subscription-availability-check-requests"
    private const val GOOGLE_PROVIDER = "google"

    /**
     * Sends the tokens with the provider "google" and returns the tokens the server lists as
     * available.
     */
    suspend fun getAvailablePurchaseToken(purchaseTokens: List<String>): List<String> {
        return withContext(Dispatchers.IO) {
            try {
                val parameters = HashMap<String, Any?>()
                parameters[KEY_PURCHASE_PROVIDER] = GOOGLE_PROVIDER
                parameters[KEY_PURCHASE_TOKENS] = purchaseTokens

                val currentUser = getCurrentUser()
                CrashlyticsManager.log("Get available purchase token started, userId:${currentUser?.id}")

                val apiResponse: JsonElement = call(
                    api = AVAILABLE_SUBSCRIPTION_POST_API,
                    requestBody = parameters,
                    httpMethod = HttpMethod.POST
                )

                val response = apiResponse.asJsonObject
                val purchaseTokensJson = response.getNonNullJsonArray(KEY_AVAILABLE_purchaseTokens)
                val resultPurchaseTokens = ArrayList<String>()

                // Gson's asString throws for an element that isn't a primitive, and ApiError is
                // the only exception the catch below handles.
                val size = purchaseTokensJson.size()
                for (i in 0 until size) {
                    val tokenElement = purchaseTokensJson[i]

                    val token = tokenElement.asString
                    resultPurchaseTokens.add(token)
                }

                CrashlyticsManager.log("Get available purchase token is successful")

                // Only the counts are compared: sending 3 tokens and getting 2 back logs the event
                // once, whichever token is missing.
                if (purchaseTokens.size > resultPurchaseTokens.size) {
                    FirebaseAppEventsManager.AppEvent.logPurchaseTokenUsedByAnotherUser()
                }

                return@withContext resultPurchaseTokens
            } catch (error: ApiError) {
                throw RuntimeException("Error when get available purchase token, cause: ", error)
            }
        }
    }

    /**
     * Every field except purchaseToken and reason is required. Type and duration are looked up by
     * uppercasing, so "one_month" is looked up as the constant ONE_MONTH, and an unknown value
     * throws IllegalArgumentException.
     */
    @Throws(Exception::class)
    internal fun getSubscriptionsFromResponse(purchaseJsonObject: JsonObject): Subscription {
        val id = purchaseJsonObject.getNonNullString(KEY_SUBSCRIPTION_ID)
        val userId = purchaseJsonObject.getNonNullString(KEY_USER_ID)
        val circleId = purchaseJsonObject.getNonNullString(KEY_CIRCLE_ID)
        val jsonProductType = purchaseJsonObject.getNonNullString(KEY_PRODUCT_TYPE)
        val jsonProductDuration = purchaseJsonObject.getNonNullString(KEY_PRODUCT_DURATION)
        val productUid = purchaseJsonObject.getNonNullInteger(KEY_PRODUCT_UID)
        val provider = purchaseJsonObject.getNonNullString(KEY_PURCHASE_PROVIDER)
        val jsonExpirationDate = purchaseJsonObject.getNonNullString(KEY_EXPIRATION_DATE)
        val purchaseToken = purchaseJsonObject.getString(KEY_PURCHASE_TOKEN)
        val reason: SubscriptionReason? = SubscriptionReason.fromNormalizedForm(purchaseJsonObject.getString(KEY_REASON))

        // Taken from TimelineManager, not directly from the system clock; it may be null, which is
        // checked only after the date has been parsed.
        val currentDate = TimelineManager.getDate()

        val type = SubscriptionType.valueOf(jsonProductType.uppercase(Locale.ROOT))

        val dateInLong = try {
            DateUtils.iso8601ToLocalDate(jsonExpirationDate).time
        } catch (e: Exception) {
            throw Exception("Error when converting expirationDate from subscription with time = $jsonExpirationDate, current date = $currentDate", e)
        }

        val date = try {
            Date(dateInLong)
        } catch (e: Exception) {
            throw Exception("Error when creating Date from subscription with time = $dateInLong, current date = $currentDate", e)
        }

        // Because the check comes after parsing, a bad expiration string is reported first, with
        // "current date = null" in its message.
        if (currentDate == null) throw RuntimeException("The current time is null")

        // Date.after is strict: an expiration equal to the current date gives an inactive
        // subscription. The flag is fixed when the response is parsed.
        val isActive = date.after(currentDate)
        val duration = SubscriptionDuration.valueOf(jsonProductDuration.uppercase(Locale.ROOT))

        return Subscription(
            id, userId, circleId, purchaseToken, type, duration, productUid, reason, date, provider, isActive
        )
    }

    /**
     * Keeps one offer per pair of uidOffset and duration, and among duplicates keeps the latest
     * expiration. Items that fail to parse are logged and skipped.
     */
    suspend fun getOffers(): List<Offer> {
        return withContext(Dispatchers.Default) {
            try {
                val userId = getCurrentUser()?.id
                CrashlyticsManager.log("Get offers started userId:$userId")

                val apiResponse: JsonElement = call(GET_OFFERS_API, httpMethod = HttpMethod.GET)
                val body = apiResponse.asJsonObject
                val offersJson = body.getNonNullJsonArray(KEY_SUBSCRIPTIONS)
                val offers = ArrayList<Offer>()
                val subscriptionMap = DataParser.fromJsonObjectToMap(body)
                val subscriptionString = DataParser.fromJsonMapToString(subscriptionMap)
                CrashlyticsManager.log("Received offers from server: $subscriptionString")

                for (jsonObject in offersJson) {
                    try {
                        val offer = getOfferFromResponse(jsonObject as JsonObject)

                        // Holds at most one element, because the list never keeps two offers with
                        // the same pair.
                        val matchingOffers = offers.filter { it.uidOffset == offer.uidOffset && it.duration == offer.duration }

                        val currentOffer = matchingOffers.firstOrNull()
                        if (currentOffer == null) {
                            offers.add(offer)
                        } else {
                            // Strictly later wins. If A expires at T and B with the same pair at
                            // T+1, B replaces A and moves to the end of the list; with equal dates
                            // the earlier item stays.
                            val newDateIsAfterOldDate = offer.expirationDate > currentOffer.expirationDate
                            if (newDateIsAfterOldDate) {
                                offers.remove(currentOffer)
                                offers.add(offer)
                            }
                        }
                    } catch (e: Exception) {
                        CrashlyticsManager.log("error when getOfferFromResponse $jsonObject")
                        CrashlyticsManager.logException(Exception(jsonObject.toString(), e))
                        Logger.error(e)
                    }
                }

                CrashlyticsManager.log("Get offers is successful")

                return@withContext offers
            } catch (ex: ApiError) {
                Logger.error(ex)
                throw RuntimeException("Error getting offers, cause: ", ex)
            }
        }
    }

    /**
     * Only uidOffset and duration are required; special defaults to false, a missing expiration
     * becomes UNLIMITED_DATE, and the type is always API_OFFER.
     */
    @Throws(Exception::class)
    internal fun getOfferFromResponse(jsonObject: JsonObject): Offer {
        val uidOffset = jsonObject.getNonNullInteger(KEY_UID_OffSET)
        val jsonProductDuration = jsonObject.getNonNullString(KEY_OFFER_DURATION)
        val special = jsonObject.getBoolean(KEY_SPECIAL, false)
        val jsonExpirationDate = jsonObject.getString(KEY_OFFER_EXPIRATION_DATE) ?: UNLIMITED_DATE

        val currentDate = TimelineManager.getDate()

        val dateInLong = try {
            DateUtils.iso8601ToLocalDate(jsonExpirationDate).time
        } catch (e: Exception) {
            throw Exception("Error when converting expirationDate from offer with time = $jsonExpirationDate, current date = $currentDate", e)
        }

        val date = try {
            Date(dateInLong)
        } catch (e: Exception) {
            throw Exception("Error when creating Date from offer with time = $dateInLong, current date = $currentDate", e)
        }

        // As in subscription parsing, the null check follows date parsing, so date errors are
        // reported first.
        if (currentDate == null) throw RuntimeException("The current time is null")

        // Strict comparison: an offer expiring exactly at the current date is inactive.
        val isActive = date.after(currentDate)
        val duration = SubscriptionDuration.valueOf(jsonProductDuration.uppercase(Locale.ROOT))
        val type = OfferType.API_OFFER

        return Offer(
            uidOffset, duration, special, date, isActive, type
        )
    }
}
