/*
 * Adapts phone-number sign-in results to the generic String/Exception callback. It logs a
 * Crashlytics breadcrumb on success and passes the token and any error through unchanged.
 */
package net.obvolio.familytracker.app.authentication

import net.obvolio.familytracker.callback.Callback
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.view.activity.PhoneNumberSignInListener

class SignInWithPhoneNumberListener(private val signInListener: Callback<String, Exception>) :
	PhoneNumberSignInListener {

	override fun onSuccess(firebaseToken: String) {
		CrashlyticsManager.log("login with phone number provider is successful in firebase")
		signInListener.onSuccess(firebaseToken)
	}

	override fun onError(exception: Exception) = signInListener.onError(exception)
}
