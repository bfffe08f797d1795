// Stand-in for AppsFlyer's ad revenue module (com.appsflyer.adrevenue), which is not served here
// (the served af-android-sdk stays for the rest). No ad is ever shown here (see the ads stand-in),
// so nothing reaches it; logged revenue is only written to the log. Only the members the app calls.
package com.appsflyer.adrevenue

import android.app.Application
import android.util.Log
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork
import java.util.Currency

object AppsFlyerAdRevenue {
    class Builder(internal val application: Application) {
        fun build() = this
    }

    @JvmStatic
    fun initialize(builder: Builder) {}

    @JvmStatic
    fun logAdRevenue(
        monetizationNetwork: String,
        mediationNetwork: MediationNetwork,
        currency: Currency,
        revenue: Double,
        additionalParameters: Map<String, String>?
    ) {
        Log.i("AppsFlyerAdRevenue", "$monetizationNetwork/$mediationNetwork: $revenue ${currency.currencyCode} $additionalParameters")
    }
}
