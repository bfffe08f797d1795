// Stand-in for AppsFlyer's purchase connector (com.appsflyer.api.PurchaseClient, Store), which is
// not served here. Purchases are validated by no one on this machine: the client observes nothing
// and never calls its listeners. Only the members the app calls.
package com.appsflyer.api

import android.content.Context
import com.appsflyer.internal.models.InAppPurchaseValidationResult
import com.appsflyer.internal.models.SubscriptionValidationResult

enum class Store { GOOGLE }

class PurchaseClient private constructor() {

    fun interface PurchaseEventDataSource {
        fun onNewPurchases(purchaseEvents: List<Any>): Map<String, Any>
    }

    interface SubscriptionPurchaseValidationResultListener {
        fun onResponse(result: Map<String, SubscriptionValidationResult>?)
        fun onFailure(result: String, error: Throwable?)
    }

    interface InAppPurchaseValidationResultListener {
        fun onResponse(result: Map<String, InAppPurchaseValidationResult>?)
        fun onFailure(result: String, error: Throwable?)
    }

    class Builder(context: Context, store: Store) {
        fun logSubscriptions(enabled: Boolean) = this
        fun autoLogInApps(enabled: Boolean) = this
        fun setSandbox(enabled: Boolean) = this
        fun setSubscriptionPurchaseEventDataSource(dataSource: PurchaseEventDataSource) = this
        fun setInAppPurchaseEventDataSource(dataSource: PurchaseEventDataSource) = this
        fun setSubscriptionValidationResultListener(listener: SubscriptionPurchaseValidationResultListener) = this
        fun setInAppValidationResultListener(listener: InAppPurchaseValidationResultListener) = this
        fun build() = PurchaseClient()
    }

    fun startObservingTransactions() {}

    fun stopObservingTransactions() {}
}
