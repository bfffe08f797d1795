// Stand-in for play-services-ads' com.google.android.gms.ads (MobileAds, RequestConfiguration,
// AdRequest, AdSize, AdView, AdListener, AdError, LoadAdError, ResponseInfo,
// FullScreenContentCallback, AdValue), because play-services-ads is not served here. No ad ever
// loads: every load reports a failure through its callback. Only the members the app calls.
package com.google.android.gms.ads

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {
    private var requestConfiguration = RequestConfiguration.Builder().build()

    class AdapterStatus(val description: String, val latency: Int)

    class InitializationStatus(val adapterStatusMap: Map<String, AdapterStatus>)

    fun interface OnInitializationCompleteListener {
        fun onInitializationComplete(initializationStatus: InitializationStatus)
    }

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // Completion is posted to the main thread with an empty adapter status map, while the SDK
        // reports one status per mediation adapter.
        Handler(Looper.getMainLooper()).post { listener.onInitializationComplete(InitializationStatus(emptyMap())) }
    }

    @JvmStatic
    fun disableMediationAdapterInitialization(context: Context) {}

    @JvmStatic
    fun getRequestConfiguration(): RequestConfiguration = requestConfiguration

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }
}

class RequestConfiguration private constructor(
    val tagForChildDirectedTreatment: Int,
    val tagForUnderAgeOfConsent: Int,
    val maxAdContentRating: String,
    val testDeviceIds: List<String>
) {
    fun toBuilder() = Builder().setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
        .setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent).setMaxAdContentRating(maxAdContentRating)
        .setTestDeviceIds(testDeviceIds)

    class Builder {
        private var childDirected = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED
        private var underAge = TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED
        private var rating = ""
        private var testDevices = listOf<String>()

        fun setTagForChildDirectedTreatment(tag: Int) = apply { childDirected = tag }
        fun setTagForUnderAgeOfConsent(tag: Int) = apply { underAge = tag }
        fun setMaxAdContentRating(rating: String) = apply { this.rating = rating }
        fun setTestDeviceIds(ids: List<String>?) = apply { testDevices = ids ?: listOf() }
        fun build() = RequestConfiguration(childDirected, underAge, rating, testDevices)
    }

    companion object {
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1
        const val TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED = -1
        const val TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1
        const val MAX_AD_CONTENT_RATING_G = "G"
    }
}

class AdRequest private constructor(val networkExtras: Map<Class<*>, Bundle>) {
    class Builder {
        private val extras = HashMap<Class<*>, Bundle>()

        fun addNetworkExtrasBundle(adapterClass: Class<*>, networkExtras: Bundle) = apply { extras[adapterClass] = networkExtras }
        fun build() = AdRequest(extras)
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        /** An anchored banner is about 15% of the width tall, between 50 and 90 dp. */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, (width * 0.15f).toInt().coerceIn(50, 90))
    }
}

class ResponseInfo internal constructor(val mediationAdapterClassName: String?, val adapterResponses: List<String>) {
    override fun toString() = "ResponseInfo(no ad served on this machine)"
}

open class AdError(val code: Int, val message: String, val domain: String, val cause: AdError? = null) {
    override fun toString() = "AdError(code=$code, message=$message, domain=$domain)"
}

class LoadAdError(code: Int, message: String, domain: String, cause: AdError?, val responseInfo: ResponseInfo?) :
    AdError(code, message, domain, cause) {
    companion object {
        internal const val ERROR_CODE_NO_FILL = 3

        internal fun noFill() = LoadAdError(ERROR_CODE_NO_FILL, "No ad is served on this machine.",
            "com.google.android.gms.ads", null, ResponseInfo(null, listOf()))
    }
}

abstract class AdListener {
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
}

abstract class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

class AdValue(val precisionType: Int, val currencyCode: String, val valueMicros: Long)

/** A banner view that stays empty: loadAd reports a failure to its listener. */
class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var responseInfo: ResponseInfo? = null
        private set
    private var adSize: AdSize? = null

    fun setAdSize(adSize: AdSize) {
        this.adSize = adSize
    }

    /**
     * Neither the ad size nor the ad unit id is checked here, while the SDK throws an
     * IllegalStateException when either is unset at load.
     */
    fun loadAd(adRequest: AdRequest) {
        val error = LoadAdError.noFill()
        responseInfo = error.responseInfo
        Handler(Looper.getMainLooper()).post { adListener?.onAdFailedToLoad(error) }
    }
}
