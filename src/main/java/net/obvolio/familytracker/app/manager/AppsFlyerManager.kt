/*
 * Wraps the AppsFlyer SDK behind one object: init registers a conversion listener, configures SDK
 * privacy settings and starts tracking when analytics consent is stored, and start launches the
 * SDK and a purchase client that validates Google Play subscriptions and in-app purchases. Every
 * public method first checks the remote-config flag, so a disabled flag turns the whole object
 * into no-ops. The purchase client is the only mutable state; start replaces it and stop halts it.
 * Conversion callbacks run their database work inside the app coroutine scope and report
 * non-organic installs as events for premium subscriptions held by other circle members.
 */
package net.obvolio.familytracker.app.manager

import android.content.Context
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.adrevenue.AppsFlyerAdRevenue
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork
import com.appsflyer.api.PurchaseClient
import com.appsflyer.api.Store
import com.appsflyer.internal.models.InAppPurchaseValidationResult
import com.appsflyer.internal.models.SubscriptionValidationResult
import com.google.android.gms.ads.AdValue
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.Logger
import java.util.Currency
import java.util.Locale

object AppsFlyerManager {

    private const val NEW_NON_ORGANIC_SUB = "new_non_organic_sub"
    private const val SUB_PROVIDER = "sub_provider"
    private const val SUB_DURATION = "sub_duration"

    /**
     * Read once when the object is first touched, so remote-config changes after that point are
     * not seen until the process restarts.
     */
    private val appsFlyerEnabled = RemoteConfigManager.appsflyerEnabled

    /**
     * Set by start and used by stop; null until start has run.
     */
    private var afPurchaseClient: PurchaseClient? = null

    fun init() {
        if (!appsFlyerEnabled) return

        // The SDK calls this listener after init; only onConversionDataSuccess does more than log.
        val conversionDataListener: AppsFlyerConversionListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(data: Map<String?, Any?>?) {
                if (data != null) {
                    Logger.debug("DDDDD", data.toString())
                    // The database read and the user lookup run in a coroutine, so the callback
                    // returns at once; any exception inside is logged by the catch below and not
                    // rethrown.
                    app.launch {
                        try {
                            // Organic or missing status values end the coroutine without logging
                            // events.
                            if (data["af_status"] != "Non-organic")
                                return@launch

                            // Log premium subscriptions that belong to other users of the circle
                            val premiumSubscriptions = SubscriptionManager.getSubscriptionsFromDb().filter { it.isPremium() }
                            premiumSubscriptions.forEach {
                                // Loads the current user lazily, at most once per loop in
                                // practice, because the comparison below needs its id.
                                if(currentUser ==null)  UserManager.initializeCurrentUserAndCircle()
                                // Each premium subscription whose owner differs from the current
                                // user yields one event; for example, two premium subscriptions
                                // with one owned by the current user produce a single event.
                                if (it.userId != currentUser?.id) {

                                    val eventValues = HashMap<String, Any?>()
                                    // The duration is sent as the enum constant's name in lower
                                    // case.
                                    eventValues[SUB_DURATION] = it.productDuration.name.lowercase()
                                    eventValues[SUB_PROVIDER] = it.purchaseProvider
                                    logEvent(
                                        eventName = NEW_NON_ORGANIC_SUB,
                                        eventValues = eventValues
                                    )
                                }
                            }

                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    }
                }
            }

            override fun onConversionDataFail(error: String?) {
                Logger.error("Appsflyer", "error onAttributionFailure :  $error")
            }

            override fun onAppOpenAttribution(data: Map<String, String>?) {
                if (data == null) return
                data.map {
                    Logger.debug("Appsflyer", "onAppOpen_attribute: ${it.key} = ${it.value}")
                }
            }

            override fun onAttributionFailure(error: String?) {
                Logger.error("Appsflyer", "error onAttributionFailure :  $error")
            }
        }

        // Verbose SDK logging is turned on only outside release mode.
        if (!app.releaseMode)
            AppsFlyerLib.getInstance().setDebugLog(true)

        val appsflyerDevKey = Resources.getString(R.string.appsflyer_dev_key)

        // The listener must be passed here, before start, so the SDK can deliver conversion data.
        AppsFlyerLib.getInstance().init(
            appsflyerDevKey, conversionDataListener, app
        )
        AppsFlyerAdRevenue.initialize(AppsFlyerAdRevenue.Builder(app).build())


        AppsFlyerLib.getInstance().setSharingFilterForPartners()
        // These calls turn off collection of Android ID, advertising identifiers, IMEI, OAID and
        // TCF data before tracking begins.
        AppsFlyerLib.getInstance().setCollectAndroidID(false)
        AppsFlyerLib.getInstance().setDisableAdvertisingIdentifiers(true)
        AppsFlyerLib.getInstance().setCollectIMEI(false)
        AppsFlyerLib.getInstance().setCollectOaid(false)
        AppsFlyerLib.getInstance().enableTCFDataCollection(false)

        // Only an explicit true starts tracking; false or null leaves the SDK initialized but not
        // started until start is called elsewhere.
        if (Preferences.analyticsCollectionEnabled() == true) start(app)

    }

    fun start(context: Context) {
        if (!appsFlyerEnabled) return

        // Clearing first means a repeated start discards the previous client reference before
        // building a new one.
        afPurchaseClient = null

        AppsFlyerLib.getInstance().start(context)

        val purchaseClientBuilder = PurchaseClient.Builder(app, Store.GOOGLE)
            .logSubscriptions(true)
            .autoLogInApps(true)
            .setSandbox(!app.releaseMode)
            .setSubscriptionPurchaseEventDataSource {
                // An empty map attaches no extra parameters to logged subscription events; the
                // same holds for in-app events below.
                mapOf()
            }
            .setInAppPurchaseEventDataSource {
                mapOf()
            }
            .setSubscriptionValidationResultListener(object :
                PurchaseClient.SubscriptionPurchaseValidationResultListener {
                override fun onResponse(subscriptionPurchaseValidationResult: Map<String, SubscriptionValidationResult>?) {
                    // A null result map is skipped; otherwise each product id is logged with its
                    // success or failure details.
                    subscriptionPurchaseValidationResult?.forEach { (productId, result) ->
                        if (result.success) {
                            Logger.debug("[PurchaseConnector]: Subscription with ID $productId was validated successfully")
                            result.subscriptionPurchase.let { debugString ->
                                Logger.debug(debugString.toString())
                            }
                        } else {
                            Logger.debug("[PurchaseConnector]: Subscription with ID $productId wasn't validated successfully")
                            result.failureData.let { debugString ->
                                Logger.debug(debugString.toString())

                            }
                        }

                    }
                }

                override fun onFailure(result: String, error: Throwable?) {
                    Logger.debug("[PurchaseConnector]: Validation fail: $result")
                    Logger.error(error?.stackTraceToString() ?: "[PurchaseConnector]: Validation fail: $result")
                    // The throwable is wrapped even when null, so Crashlytics always receives an
                    // exception for a failed validation.
                    CrashlyticsManager.logException(Exception(error))
                }
            })
            .setInAppValidationResultListener(object :
                PurchaseClient.InAppPurchaseValidationResultListener {
                override fun onResponse(inAppPurchaseValidationResult: Map<String, InAppPurchaseValidationResult>?) {
                    inAppPurchaseValidationResult?.forEach { (productId, result) ->
                        if (result.success) {
                            Logger.debug("[PurchaseConnector]:  Product with Purchase Token$productId was validated successfully")
                            result.productPurchase.let {
                                Logger.debug(it.toString())

                            }
                        } else {
                            Logger.debug("[PurchaseConnector]:  Product with Purchase Token $productId wasn't validated successfully")
                            result.failureData.let {
                                Logger.debug(it.toString())
                            }
                        }
                    }
                }

                override fun onFailure(result: String, error: Throwable?) {
                    Logger.debug("[PurchaseConnector]: Validation fail: $result")
                    error?.printStackTrace()
                    CrashlyticsManager.logException(Exception(error))

                }

            })

        afPurchaseClient = purchaseClientBuilder.build()

        // Transactions are observed only after the client is built; stop ends this observation.
        afPurchaseClient?.startObservingTransactions()

    }

    fun setCurrentUserId() {
        if (!appsFlyerEnabled) return
        // Passes the stored user id so later events are tied to that user.
        AppsFlyerLib.getInstance().setCustomerUserId(Preferences.currentUserId)
    }

    fun logAdRevenue(adValue: AdValue, adUnit: String, adType: String) {
        if (!appsFlyerEnabled) return

        // Country comes from the device locale, not from the ad response.
        val extras = HashMap<String, String>()
        extras["country"] = Locale.getDefault().country
        extras["ad_unit"] = adUnit
        extras["ad_type"] = adType

        // AdMob reports micros, so dividing by one million converts to whole currency units; for
        // example, 2500000 micros becomes 2.5.
        AppsFlyerAdRevenue.logAdRevenue(
            "AdMob",
            MediationNetwork.googleadmob,
            Currency.getInstance(adValue.currencyCode),
            adValue.valueMicros / 1000000.0,
            extras
        )

    }

    fun stop() {
        if (!appsFlyerEnabled) return
        // Passing true halts SDK tracking for this context; the purchase client is stopped right
        // after.
        AppsFlyerLib.getInstance().stop(true, app)
        afPurchaseClient?.stopObservingTransactions()

    }

    fun logEvent(eventName: String, eventValues: HashMap<String, Any?>) {
        if (!appsFlyerEnabled) return
        // Events are sent with the app as context; values may be null as the map type allows.
        AppsFlyerLib.getInstance().logEvent(app, eventName, eventValues)
    }

}
