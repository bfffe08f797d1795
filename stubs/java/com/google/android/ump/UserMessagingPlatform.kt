// Stand-in for user-messaging-platform's com.google.android.ump (UserMessagingPlatform,
// ConsentInformation, ConsentRequestParameters, FormError), because it is not served here. No
// consent form is needed on this machine: the info update reports consent as not required, after
// which ads may be requested (none ever loads, see the ads stand-in). Only the members the app calls.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class FormError(val errorCode: Int, val message: String)

class ConsentRequestParameters private constructor(val admobAppId: String?, val tagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var admobAppId: String? = null
        private var underAge = false

        fun setAdMobAppId(admobAppId: String) = apply { this.admobAppId = admobAppId }
        fun setTagForUnderAgeOfConsent(underAge: Boolean) = apply { this.underAge = underAge }
        fun build() = ConsentRequestParameters(admobAppId, underAge)
    }
}

class ConsentInformation internal constructor() {
    private var updated = false

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    ) {
        Handler(Looper.getMainLooper()).post {
            updated = true
            onSuccess.onConsentInfoUpdateSuccess()
        }
    }

    /** True once the info is updated: consent is not required here. */
    fun canRequestAds(): Boolean = updated

    fun reset() {
        updated = false
    }
}

object UserMessagingPlatform {
    private val consentInformation = ConsentInformation()

    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = consentInformation

    /** No form is required, so the listener is told at once that none was shown. */
    @JvmStatic
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: OnConsentFormDismissedListener) {
        listener.onConsentFormDismissed(null)
    }
}
