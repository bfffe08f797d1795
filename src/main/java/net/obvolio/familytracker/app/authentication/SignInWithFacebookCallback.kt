/*
 * Connects the Facebook login flow to Firebase. A successful Facebook login starts a coroutine in
 * the given scope. That coroutine turns the Facebook access token into a Firebase credential and
 * reports the resulting Firebase token to the listener. A cancelled login or a Facebook error is
 * reported to the same listener as an error.
 */
package net.obvolio.familytracker.app.authentication

import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.auth.FacebookAuthProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.callback.Callback
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

class SignInWithFacebookCallback(
	private val coroutineScope: CoroutineScope,
	private val signInListener: Callback<String, Exception>
) : FacebookCallback<LoginResult> {

	override fun onSuccess(result: LoginResult) {
		Logger.debug("login with facebook result = $result")

		with(coroutineScope) {
			launch {
				try {
					val credential = FacebookAuthProvider.getCredential(result.accessToken.token)
					val firebaseToken = FirebaseManager.signInWithCredential(credential)
					CrashlyticsManager.log("login with facebook provider is successful in firebase")
					signInListener.onSuccess(firebaseToken)
				} catch (e: CancellationException) {
					throw e
				} catch (e: Exception) {
					signInListener.onError(e)
				}
			}
		}
	}

	override fun onCancel() {
		Logger.debug("login with facebook cancelled")
		signInListener.onError(ApiError.clientError("facebook:onCancel"))
	}

	override fun onError(error: FacebookException) {
		Logger.error(error)
		// Ends any Facebook session still open before the failure is reported.
		if (AccessToken.getCurrentAccessToken() != null) {
			LoginManager.getInstance().logOut()
		}
		signInListener.onError(ApiError.serverError("facebook:onError", error))
	}
}
