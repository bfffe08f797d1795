// Stand-in for the Play Store's billing service, the part of the device that Play's billing library (7.1.1, served)
// binds to with the action com.android.vending.billing.InAppBillingService.BIND; no store can be had here. It answers
// the calls the library makes on the app's paths, through the service interface that ships inside the library (its
// names are the served build's own, `zzan` and its callbacks):
// - billing is supported (subscriptions and one-time products);
// - every subscription id asked for has details: one base plan at a made-up price (US dollars) for the period its
//   id names ("premium.one_week.1": one week, P1W), no free trial; one-time ids have none;
// - there are no purchases and no purchase history: the user is unpaid;
// - a purchase attempt ends as cancelled by the user, so nothing is bought and nothing grants premium.
// Every other call answers "billing unavailable". The host registers it (src/test/.../HostProviders.kt).
package com.android.vending.billing

import android.os.Binder
import android.os.Bundle
import com.google.android.gms.internal.play_billing.zzaa
import com.google.android.gms.internal.play_billing.zzac
import com.google.android.gms.internal.play_billing.zzae
import com.google.android.gms.internal.play_billing.zzag
import com.google.android.gms.internal.play_billing.zzai
import com.google.android.gms.internal.play_billing.zzak
import com.google.android.gms.internal.play_billing.zzan
import com.google.android.gms.internal.play_billing.zzap
import com.google.android.gms.internal.play_billing.zzy
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.pow
import org.json.JSONArray
import org.json.JSONObject

class PlayStoreBillingService : Binder(), zzan {

    companion object {
        const val BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND"
        const val PACKAGE = "com.android.vending"
        private const val OK = 0
        private const val USER_CANCELED = 1
        private const val BILLING_UNAVAILABLE = 3
        private val numbers = mapOf("one" to 1, "three" to 3, "four" to 4, "five" to 5, "six" to 6, "ten" to 10)
        private val units = mapOf("day" to ('D' to 1), "week" to ('W' to 7), "month" to ('M' to 30), "year" to ('Y' to 365))
    }

    init {
        attachInterface(this, "com.android.vending.billing.IInAppBillingService")
    }

    override fun asBinder() = this

    private fun answer(code: Int, message: String = "") = Bundle().apply {
        putInt("RESPONSE_CODE", code)
        putString("DEBUG_MESSAGE", message)
    }

    private fun unavailable() = answer(BILLING_UNAVAILABLE, "Not served by this machine's store")

    // isBillingSupported, with and without extra parameters
    override fun zzy(apiVersion: Int, packageName: String?, type: String?) = OK
    override fun zzc(apiVersion: Int, packageName: String?, type: String?, extras: Bundle?) = OK

    // product details: the ids asked for are in ITEM_ID_LIST
    override fun zzl(apiVersion: Int, packageName: String?, type: String?, skus: Bundle?, extras: Bundle?) =
        answer(OK).apply {
            val ids = skus?.getStringArrayList("ITEM_ID_LIST").orEmpty()
            putStringArrayList("DETAILS_LIST", ArrayList(ids.mapNotNull { if (type == "subs") subscription(it) else null }))
        }

    // purchases owned (with and without extra parameters) and the purchase history: none
    override fun zzj(apiVersion: Int, packageName: String?, type: String?, token: String?, extras: Bundle?) = noPurchases()
    override fun zzi(apiVersion: Int, packageName: String?, type: String?, token: String?) = noPurchases()
    override fun zzh(apiVersion: Int, packageName: String?, type: String?, token: String?, extras: Bundle?) = noPurchases()

    // the buy intent: the user leaves the purchase, nothing is bought
    override fun zzg(apiVersion: Int, packageName: String?, sku: String?, type: String?, payload: String?, extras: Bundle?) =
        answer(USER_CANCELED, "No purchase can be made on this machine")
    override fun zzf(apiVersion: Int, packageName: String?, sku: String?, type: String?, payload: String?) =
        answer(USER_CANCELED, "No purchase can be made on this machine")

    private fun noPurchases() = answer(OK).apply {
        listOf("INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST")
            .forEach { putStringArrayList(it, ArrayList()) }
    }

    /** "premium.one_month.1" -> one month, P1M; a price that falls per day as the period grows (2.99 a week). */
    private fun subscription(productId: String): String? {
        val (count, unit) = productId.split(".").getOrNull(1)?.split("_")?.takeIf { it.size == 2 } ?: return null
        val n = numbers[count] ?: return null
        val (letter, days) = units[unit.removeSuffix("s")] ?: return null
        val dollars = ceil(3 * (n * days / 7.0).pow(0.7)) - 0.01
        val phase = JSONObject().put("billingPeriod", "P$n$letter").put("priceCurrencyCode", "USD")
            .put("formattedPrice", String.format(Locale.US, "$%.2f", dollars))
            .put("priceAmountMicros", Math.round(dollars * 1_000_000)).put("recurrenceMode", 1).put("billingCycleCount", 0)
        val basePlan = JSONObject().put("basePlanId", "base").put("offerIdToken", "offer:$productId")
            .put("offerTags", JSONArray()).put("pricingPhases", JSONArray().put(phase))
        return JSONObject().put("productId", productId).put("type", "subs").put("title", "Premium")
            .put("name", "Premium").put("description", "Premium for the circle").put("skuDetailsToken", "details:$productId")
            .put("subscriptionOfferDetails", JSONArray().put(basePlan)).toString()
    }

    // calls off the app's paths (consume, acknowledge, legacy SKU details, billing config, in-app messages,
    // alternative billing, external offers)
    override fun zza(apiVersion: Int, packageName: String?, purchaseToken: String?) = BILLING_UNAVAILABLE
    override fun zzd(apiVersion: Int, packageName: String?, purchaseToken: String?, extras: Bundle?) = unavailable()
    override fun zze(apiVersion: Int, packageName: String?, purchaseToken: String?, extras: Bundle?) = unavailable()
    override fun zzk(apiVersion: Int, packageName: String?, type: String?, skus: Bundle?) = unavailable()
    override fun zzm(apiVersion: Int, packageName: String?, extras: Bundle?, callback: zzy?) { callback?.zza(unavailable()) }
    override fun zzn(apiVersion: Int, packageName: String?, extras: Bundle?, callback: zzaa?) { callback?.zza(unavailable()) }
    override fun zzo(apiVersion: Int, packageName: String?, extras: Bundle?, callback: zzac?) { callback?.zza(unavailable()) }
    override fun zzp(apiVersion: Int, packageName: String?, extras: Bundle?, callback: zzae?) { callback?.zza(unavailable()) }
    override fun zzq(apiVersion: Int, packageName: String?, extras: Bundle?, callback: zzag?) { callback?.zza(unavailable()) }
    override fun zzr(apiVersion: Int, packageName: String?, extras: Bundle?, callback: zzai?) { callback?.zza(unavailable()) }
    override fun zzs(apiVersion: Int, packageName: String?, extras: Bundle?, callback: zzak?) { callback?.zza(unavailable()) }
    override fun zzt(apiVersion: Int, packageName: String?, extras: Bundle?, callback: zzap?) { callback?.zza(unavailable()) }
}
