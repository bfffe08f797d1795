/*
 * Manages Google Mobile Ads for the app: a one-time SDK start gated by user age, remote config,
 * the current circle and consent; a main banner loaded into a container view; and rewarded ads
 * loaded, cached and shown for each AdMobReward. Each public loader calls initializeAdmob first
 * when isInitialized is false, and stops if it is still false afterwards, so callers need not
 * order these calls themselves. Loaded rewarded ads sit in the shared rewardedAds map; an ad is
 * removed from the map once shown, and a replacement load starts at once. Separate mutexes
 * serialize initialization, banner loads, rewarded loads and rewarded shows, and clearProperties
 * resets the shared flags and cache.
 */
package net.obvolio.familytracker.app.manager

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.AdMobReward
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.BaseActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.fragment.BaseFragment

/**
 * Process-wide singleton, so its mutable fields are shared by every caller and are reset only
 * through clearProperties.
 */
object AdManager {

    private const val abduEmulatorHashedId = "B3EEABB8EE11C2BE770B684D95219ECB"
    private const val samsungJ7VDeviceHashedId = "BA0B3E840F9DFFB10D6D0B649CBA6C39"
    private const val xaomiRedmi7DeviceHashedId = "651433233A2EF895DF83C1AA541ED83E"
    private const val alcatelDeviceHashedId = "849DF8EAA747A181912D484056784FE2"

    private const val xaomiRedmi9DeviceHashedId = "7D8B30EFA274DB911676C5C2C45D9D1C"
    private const val samsungA32VDeviceHashedId = "DCD5C6D0F3765B230517C3F61691F4B4"

    /**
     * Hashed device ids passed to setTestDeviceIds in getConfiguration, so requests from those
     * devices are served as test ads.
     */
    private val testDevicesHashedIds = listOf(
        alcatelDeviceHashedId,
        xaomiRedmi7DeviceHashedId,
        samsungJ7VDeviceHashedId,
        abduEmulatorHashedId,
        xaomiRedmi9DeviceHashedId,
        samsungA32VDeviceHashedId
    )
    /**
     * Stays true until clearProperties. Set once a banner view has been attached and given its
     * unit id and size.
     */
    private var isAdUnitIdSet = false
    /**
     * Assigned from the result of initializeMobileAds and cleared by clearProperties; every loader
     * reads it to decide whether to run initializeAdmob again.
     */
    var isInitialized = false
    /**
     * Holds at most one loaded ad per reward type; a missing or null entry means a load is needed.
     * loadRewardedAd fills entries, and they are nulled once the ad is shown or fails to show.
     */
    var rewardedAds = hashMapOf<AdMobReward, RewardedAd?>()
    /**
     * Mirrors the last banner load result: true after onAdLoaded, false after onAdFailedToLoad or
     * clearProperties.
     */
    var isMainBannerAdLoaded = false

    /**
     * Each kind of work has its own lock, so a banner load and a rewarded load can overlap while
     * two calls of the same kind wait for each other. kotlinx Mutex is not reentrant, and the
     * loaders call initializeAdmob while holding their own lock, which works only because
     * initializeMutex is a different lock.
     */
    private val initializeMutex = Mutex()
    private val bannerAdLoadMutex = Mutex()
    private val rewardedAdLoadMutex = Mutex()
    private val rewardedAdShowMutex = Mutex()

    /**
     * Runs the gates in order and starts the SDK only in the final branch; the whole attempt is
     * capped at 60 seconds, after which withTimeoutOrNull abandons it and leaves isInitialized as
     * it was. Exceptions are logged and not rethrown, so callers must check isInitialized again
     * afterwards.
     */
    suspend fun initializeAdmob(activity: Activity) {
        initializeMutex.withLock {
            withTimeoutOrNull(60_000L) {
                try {
                    when {
                        // A missing age counts as 13 or under: userAge 13.0 takes this branch,
                        // 13.5 does not. This branch only disables mediation adapter startup and
                        // leaves isInitialized false, so the loaders then return early.
                        Preferences.userAge.let { it == null || it <= 13.0 } -> {
                            MobileAds.disableMediationAdapterInitialization(activity)
                        }

                        // Checked after the age test, so repeated calls from an older user who is
                        // already initialized only log.
                        isInitialized -> {
                            Logger.debug("Admob", "Admob is already initialized")
                        }

                        // This gate and the circle gate below end the attempt quietly without
                        // changing isInitialized; a null circle makes shouldHaveAds compare as not
                        // true.
                        !RemoteConfigManager.isAdmobMainBannerEnabled -> {
                            return@withTimeoutOrNull
                        }

                        currentCircle?.shouldHaveAds() != true -> {
                            return@withTimeoutOrNull
                        }

                        else -> {
                            // Suspends until the consent flow reports whether ads may be shown;
                            // the configuration and SDK start below happen only after a positive
                            // answer.
                            val canShowAds =
                                UserConsentManager.initializeConsentFormAndGetResult(activity)

                            Logger.debug("DDDDD", "CanShowAds: $canShowAds")

                            if (!canShowAds) {
                                Logger.debug("DDDD", "Can't show ads before giving consent")
                                return@withTimeoutOrNull
                            }

                            // Set before MobileAds.initialize so the age tags, content rating and
                            // test device ids apply from the first request.
                            MobileAds.setRequestConfiguration(getConfiguration())

                            Logger.debug("Admob", "initializing Admob")

                            isInitialized = initializeMobileAds(activity)
                        }
                    }
                } catch (e: Exception) {
                    Logger.error("Error when initializing admob, cause: ${e.cause}", e)
                }
            }
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    private suspend fun initializeMobileAds(activity: Activity): Boolean =
        withContext(Dispatchers.Default) {
            suspendCancellableCoroutine {
                try {
                    MobileAds.initialize(activity) { initializationStatus ->
                        try {
                            Logger.debug("Admob", "inside initialization of Admob")

                            val statusMap =
                                initializationStatus.adapterStatusMap
                            // Logs each mediation adapter's description and latency; the returned
                            // result does not depend on these values.
                            for (adapterClass in statusMap.keys) {
                                val status = statusMap[adapterClass]
                                val logMessage = String.format(
                                    Locale.ROOT,
                                    "Adapter name: %s, Description: %s, Latency: %d",
                                    adapterClass,
                                    status?.description,
                                    status?.latency
                                )
                                Logger.debug("Admob", logMessage)
                            }
                            if (!it.isCompleted) {
                                it.resume(true)
                            }
                        } catch (e: Exception) {
                            CrashlyticsManager.logException(e)
                            Logger.error(e)
                            if (!it.isCompleted) {
                                it.resume(false)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Covers a synchronous throw from initialize itself, before any callback.
                    CrashlyticsManager.logException(e)
                    Logger.error(e)
                    if (!it.isCompleted) {
                        it.resume(false)
                    }
                }
            }
        }

    /**
     * Builds on the SDK's current configuration so earlier settings are kept. Both branches cap
     * content at rating G and differ only in the tag: under-age-of-consent for GDPR countries,
     * child-directed treatment everywhere else.
     */
    private fun getConfiguration(): RequestConfiguration {
        val requestConfigurationBuilder = MobileAds.getRequestConfiguration().toBuilder()

        if (CountryCodeManager.isGDPRCountry()) {
            requestConfigurationBuilder
                .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)

            // All ads will be tagged as appropriate for all audiences.
            requestConfigurationBuilder
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
        } else {
            // All ads will be tagged as restricted for children.
            requestConfigurationBuilder
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)

            // All ads will be tagged as appropriate for all audiences.
            requestConfigurationBuilder
                .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
        }

        requestConfigurationBuilder.setTestDeviceIds(testDevicesHashedIds)

        return requestConfigurationBuilder.build()
    }

    /**
     * Makes sure the SDK is started, gets or creates the AdView in the container, attaches
     * listeners and requests a non-personalized banner. The outcome arrives later through the
     * listener: a failure hides the ad view on the activity, and a success shows it unless the
     * current fragment opts out. Errors here are logged and swallowed.
     */
    suspend fun loadMainBannerAd(activity: MainActivity, admobBannerView: FrameLayout) {
        bannerAdLoadMutex.withLock {
            try {
                if (!isInitialized) {
                    initializeAdmob(activity)
                }

                // Second check, because initializeAdmob may have declined or failed; in that case
                // nothing is added to the container.
                if (!isInitialized) return@withLock

                // The AdView already in the container is reused. A new one is built, attached and
                // configured only when the container has none.
                val adMobCustomAdView = (0 until admobBannerView.childCount)
                    .map { admobBannerView.getChildAt(it) }
                    .filterIsInstance<AdView>()
                    .firstOrNull() ?: AdView(activity)

                try {
                    // Only a freshly created view has no parent. The SDK accepts the unit id and
                    // size only once, and they must be set before the first loadAd, so a reused
                    // view skips this block.
                    if (adMobCustomAdView.parent == null) {
                        // The view is attached before configuration. If setting the unit id or
                        // size throws, the view stays in the container, the catch only logs, and
                        // the request below still runs.
                        admobBannerView.addView(adMobCustomAdView)
                        adMobCustomAdView.adUnitId =
                            Resources.getString(R.string.admob_main_banner_unit_id)

                        val adSize = getAdSize(activity)
                        Logger.debug(
                            "DDDDD",
                            "adHeight:" + adSize.height + " width: " + adSize.width + " "
                        )

                        adMobCustomAdView.setAdSize(adSize)

                        isAdUnitIdSet = true
                    }
                } catch (e: Exception) {
                    Logger.error(
                        "Error when setting admob banner adview size, cause: ${e.cause}",
                        e
                    )
                }

                // The listener is replaced on every call, so the callbacks always refer to the
                // activity passed most recently.
                adMobCustomAdView.apply {
                    initializeMainBannerListeners(
                        adMobCustomAdView = adMobCustomAdView,
                        onFailedToLoad = { error ->
                            Logger.error(
                                "Admob",
                                "Failed to load Main banner ad, cause: ${error.cause}, code: ${error.code}, info: ${error.responseInfo}",
                                Exception(error.message)
                            )
                            val mediationErrors = this.responseInfo?.adapterResponses
                            Logger.debug(
                                "Admob",
                                "Failed to load Main banner ad, adapter response: $mediationErrors"
                            )
                            activity.hideAdView()
                        },
                        onLoaded = {
                            app.launch(Dispatchers.Main) {
                                // Listener callbacks switch to the main dispatcher before any view
                                // is touched.
                                val mediationAdapterClassName =
                                    responseInfo?.mediationAdapterClassName
                                Logger.debug(
                                    "Admob",
                                    "Main banner ad has been loaded, mediation adapter = $mediationAdapterClassName"
                                )

                                (activity.currentFragment)?.let { currentFragment ->
                                    if (currentFragment is BaseFragment && currentFragment::class.java in currentFragment.getFragmentWithoutAds()) {
                                        // Reached when the current fragment's class is in its own
                                        // getFragmentWithoutAds list; the banner stays hidden even
                                        // though isMainBannerAdLoaded is already true.
                                        Logger.debug("Admob", "in subscription screen, not showing")
                                        return@launch
                                    }

                                    // When there is no current fragment, the let is skipped and
                                    // the ad view is not shown.
                                    activity.showAdView()
                                }
                            }
                        },
                        onClicked = {
                            Logger.debug("Admob", "Main banner ad has been clicked")
                        },
                        onOpened = {
                            Logger.debug("Admob", "Main banner ad has been opened")
                        },
                        onClosed = {
                            Logger.debug("Admob", "Main banner ad has been closed")
                        },
                        onImpression = {
                            Logger.debug("Admob", "Main banner ad impression")
                        }
                    )

                    val adRequestBuilder = AdRequest.Builder()
                    Logger.debug("Admob", "User is below minimum age for personalized ads")
                    val extras = Bundle()
                    // The npa extra set to 1 on the AdMob adapter asks for non-personalized ads,
                    // and every banner request carries it.
                    extras.putString("npa", "1")
                    adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)

                    val adRequest = adRequestBuilder.build()
                    // Returns at once; the result comes through the AdListener installed above.
                    loadAd(adRequest)
                }
            } catch (e: Exception) {
                Logger.error("Exception thrown while loading Main banner ad, cause: ${e.cause}", e)
            }
        }
    }

    /**
     * Wraps the caller's lambdas in one AdListener and keeps isMainBannerAdLoaded in step with
     * load results. The flag is updated before the caller's lambda runs, so that lambda already
     * sees the new value.
     */
    private fun initializeMainBannerListeners(
        adMobCustomAdView: AdView,
        onFailedToLoad: ((LoadAdError) -> Unit),
        onLoaded: (() -> Unit),
        onClicked: (() -> Unit),
        onOpened: (() -> Unit),
        onClosed: (() -> Unit),
        onImpression: (() -> Unit)
    ) {
        adMobCustomAdView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                isMainBannerAdLoaded = false
                onFailedToLoad(error)
                super.onAdFailedToLoad(error)
            }

            override fun onAdLoaded() {
                isMainBannerAdLoaded = true
                onLoaded()
                super.onAdLoaded()
            }

            override fun onAdClicked() {
                onClicked()
                super.onAdClicked()
            }

            override fun onAdOpened() {
                onOpened()
                super.onAdOpened()
            }

            override fun onAdClosed() {
                onClosed()
                super.onAdClosed()
            }

            override fun onAdImpression() {
                onImpression()
                super.onAdImpression()
            }
        }
    }

    /**
     * Returns the cached ad for the reward if there is one, and otherwise loads and caches a new
     * one. Because the lock is held through the whole suspension, a second concurrent caller waits
     * and then finds the first caller's ad cached instead of sending another request. Returns null
     * when the reward is disabled, the SDK is not started, or the load fails.
     */
    private suspend fun loadRewardedAd(activity: Activity, adMobReward: AdMobReward): RewardedAd? {
        rewardedAdLoadMutex.withLock {
            if (!adMobReward.isRemoteConfigEnabled) return null

            if (!isInitialized) {
                initializeAdmob(activity)
            }

            if (!isInitialized) return null

            rewardedAds[adMobReward]?.let { return@loadRewardedAd it }

            // suspendCoroutine cannot be cancelled, so the caller waits, with no timeout, until
            // one of the load callbacks fires.
            return suspendCoroutine { it ->
                try {
                    val adRequestBuilder = AdRequest.Builder()
                    Logger.debug("Admob", "User is below minimum age for personalized ads")
                    val extras = Bundle()
                    extras.putString("npa", "1")
                    adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)

                    val adRequest = adRequestBuilder.build()
                    RewardedAd.load(
                        activity,
                        Resources.getString(adMobReward.adUnitResourceId),
                        adRequest,
                        object : RewardedAdLoadCallback() {
                            override fun onAdFailedToLoad(adError: LoadAdError) {
                                super.onAdFailedToLoad(adError)
                                Logger.error(
                                    "Admob",
                                    "Failed to load rewarded ad, cause: ${adError.cause}, code: ${adError.code}, info: ${adError.responseInfo}",
                                    Exception(adError.message)
                                )
                                it.resume(null)
                            }

                            override fun onAdLoaded(rewardedAd: RewardedAd) {
                                super.onAdLoaded(rewardedAd)
                                Logger.debug(
                                    "Admob",
                                    "loaded rewarded ad of ${adMobReward.name}, ad = $rewardedAd, meta data = ${rewardedAd.adMetadata}"
                                )
                                // Stored before resuming, so a caller that reads rewardedAds right
                                // after this returns finds the ad.
                                rewardedAds[adMobReward] = rewardedAd
                                it.resume(rewardedAd)
                            }
                        })
                } catch (e: Exception) {
                    Logger.error("Couldn't load rewarded ad, cause: ${e.cause}", e)
                    // A synchronous throw while building or sending the request ends the same way
                    // as a load failure: null.
                    it.resume(null)
                }
            }
        }
    }

    /**
     * Loads an ad on demand, and calls onError when the reward is disabled, no ad can be loaded,
     * or showing throws or fails. onAwarded runs only after a reward is earned and the ad is then
     * dismissed.
     */
    suspend fun showRewardedAd(
        activity: Activity,
        adMobReward: AdMobReward,
        onAwarded: () -> Unit,
        onError: () -> Unit
    ) {
        rewardedAdShowMutex.withLock {
            try {
                if (!adMobReward.isRemoteConfigEnabled) {
                    onError()
                    return
                }

                // A null from loadRewardedAd means the reward is disabled, the SDK is not started
                // or the load failed; all three end in onError.
                if (rewardedAds[adMobReward] == null) {
                    Logger.debug("Admob", "loading rewarded ad of ${adMobReward.name}...")
                    loadRewardedAd(activity, adMobReward) ?: run {
                        onError()
                        return
                    }
                }

                // isDismissed links two callbacks that arrive separately: the reward callback
                // registers an observer, and the dismissal sets the value. If the reward is earned
                // and the ad then closed, the observer sees true and calls onAwarded once. If the
                // ad is closed with no reward, no observer exists, and neither onAwarded nor
                // onError runs.
                rewardedAds[adMobReward]?.let { rewardedAd ->
                    val isDismissed = MutableLiveData(false)

                    rewardedAd.fullScreenContentCallback =
                        object : FullScreenContentCallback() {
                            override fun onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent()
                                // A shown ad cannot be shown again, so its entry is cleared right
                                // away and a replacement load runs in a new coroutine that does
                                // not hold the show lock.
                                rewardedAds[adMobReward] = null
                                Logger.debug(
                                    "Admob",
                                    "Rewarded ad of ${adMobReward.name} shown, need to request new one for future use"
                                )
                                app.launch(Dispatchers.Main) {
                                    prepareRewardAd(activity, adMobReward)
                                }
                            }

                            override fun onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent()
                                Logger.debug("Admob", "Rewarded ad dismissed")
                                isDismissed.value = true
                            }

                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                super.onAdFailedToShowFullScreenContent(adError)
                                Logger.error(
                                    "Admob",
                                    "Failed to show rewarded ad, cause: ${adError.cause}, code: ${adError.code}",
                                    Exception(adError.message)
                                )
                                // Clearing the entry forces a fresh load on the next attempt.
                                rewardedAds[adMobReward] = null
                                onError()
                            }

                            override fun onAdImpression() {
                                super.onAdImpression()
                                Logger.debug(
                                    "Admob",
                                    "Rewarded ad impression"
                                )
                            }
                        }

                    Logger.debug("Admob", "Showing rewarded ad")
                    // show returns at once, so the lock is released while the ad is still on
                    // screen and another call can enter meanwhile.
                    rewardedAd.show(activity) { rewardItem ->
                        val rewardAmount = rewardItem.amount
                        val rewardType = rewardItem.type
                        Logger.debug(
                            "Admob",
                            "onRewarded! currency: $rewardType amount: $rewardAmount"
                        )

                        (activity as BaseActivity).apply {
                            // The observer is bound to the activity's lifecycle, so it is notified
                            // only while the activity is started, and it removes itself after the
                            // first true value. The cast assumes the activity is a BaseActivity;
                            // it runs in the reward callback, outside the try below.
                            isDismissed.observe(this) {
                                if (it) {
                                    onAwarded()
                                    isDismissed.removeObservers(this)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Catches only synchronous errors from the steps above; failures reported later
                // come through the callbacks.
                Logger.error(
                    "Error when showing rewarded ad for ${adMobReward.name}, cause: ${e.cause}",
                    e
                )
                onError()
            }
        }
    }

    /**
     * Preloads the ad for a reward so that a later show need not wait, and reports whether an ad
     * is cached afterwards. It holds no lock itself; loadRewardedAd serializes the actual load.
     */
    suspend fun prepareRewardAd(activity: Activity, adMobReward: AdMobReward): Boolean {
        if (!adMobReward.isRemoteConfigEnabled) return false

        if (rewardedAds[adMobReward] == null) {
            Logger.debug("Admob", "loading rewarded ad of ${adMobReward.name}...")
            loadRewardedAd(activity, adMobReward) ?: return false
        }

        if (rewardedAds[adMobReward] != null) {
            Logger.debug("Admob", "Rewarded ad of ${adMobReward.name} is ready")
            return true
        }
        return false
    }

    /**
     * Non-suspending check for UI code that returns true only when an ad is already cached. On a
     * miss it starts a preload in the background and returns false, so a later check after that
     * load succeeds returns true.
     */
    fun canShowRewardAd(adMobReward: AdMobReward, activity: MainActivity): Boolean {
        if (!adMobReward.isRemoteConfigEnabled) {
            Logger.debug("Admob", "Remote config for ${adMobReward.name} is disabled, can't show ads")
            return false
        }

        if (rewardedAds[adMobReward] == null) {
            app.launch {
                try {
                    prepareRewardAd(activity, adMobReward)
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
            return false
        }

        return rewardedAds[adMobReward] != null
    }

    /**
     * Resets all cached state, so the next banner or rewarded request runs initialization again.
     */
    fun clearProperties() {
        // Banner views already in a container are left alone, so the next loadMainBannerAd reuses
        // such a view and skips its setup because it has a parent.
        isInitialized = false
        isAdUnitIdSet = false
        rewardedAds.clear()
        isMainBannerAdLoaded = false
    }

    /**
     * Gives the anchored adaptive banner size for the full screen width in dp. Example: a real
     * width of 1080 px at density 2.75 gives 1080 / 2.75 = 392.7, which toInt truncates to 392 dp.
     * When getRealScreenSize reports a width of 0, the width from the display metrics is used
     * instead.
     */
    fun getAdSize(activity: Activity): AdSize {
        val screenSize = DisplayUtils.getRealScreenSize(activity)
        val displayMetrics = DisplayMetrics()
        // Activity.display exists from API 30 (R); older versions read the metrics through the
        // deprecated defaultDisplay.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            activity.display?.getRealMetrics(displayMetrics)
        } else {
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        }
        val density = displayMetrics.density

        var adWidthPixels = screenSize.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = displayMetrics.widthPixels.toFloat()
        }

        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }
}
