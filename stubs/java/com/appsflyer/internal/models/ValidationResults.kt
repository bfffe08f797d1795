// Stand-in for AppsFlyer's purchase connector result models (com.appsflyer.internal.models), which
// are not served here. Only the members the app reads.
package com.appsflyer.internal.models

class SubscriptionValidationResult(val success: Boolean, val subscriptionPurchase: Any?, val failureData: Any?)

class InAppPurchaseValidationResult(val success: Boolean, val productPurchase: Any?, val failureData: Any?)
