/*
 * Adapts the Facebook login callback for a caller suspended until it gets a Firebase token. A
 * successful login turns the access token into a Firebase credential and launches the linking,
 * while cancel and error resume at once with client ApiErrors.
 */
package net.obvolio.familytracker.app.authentication

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.firebase.auth.FacebookAuthProvider
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.core.ApiError

class LinkWithFacebookCallback internal constructor(private val coroutineScope: CoroutineScope,
                                                    private val continuation: Continuation<String>
) : FacebookCallback<LoginResult> {

    override fun onSuccess(result: LoginResult) {

        val facebookCredential = FacebookAuthProvider.getCredential(result.accessToken.token)

        // Linking suspends but this callback cannot, so the work runs in coroutineScope, and
        // linkWithFacebookOnSuccess resumes the continuation itself.
        coroutineScope.launch { linkWithFacebookOnSuccess(facebookCredential, continuation) }
    }

    override fun onCancel() {

        continuation.resumeWithException(ApiError.clientError("facebookCancel"))
    }

    override fun onError(error: FacebookException) {

        continuation.resumeWithException(ApiError.clientError(error.stackTraceToString()))
    }
}
