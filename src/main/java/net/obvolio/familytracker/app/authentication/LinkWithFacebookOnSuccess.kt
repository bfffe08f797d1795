/*
 * Links a Facebook credential in Firebase and reports the outcome through the continuation handed
 * over by LinkWithFacebookCallback.
 */
package net.obvolio.familytracker.app.authentication

import com.google.firebase.auth.AuthCredential
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import net.obvolio.familytracker.service.CrashlyticsManager

internal suspend fun linkWithFacebookOnSuccess(facebookCredential: AuthCredential, continuation: Continuation<String>) {

    try {

        val firebaseToken = FirebaseManager.linkWithCredential(facebookCredential)

        CrashlyticsManager.log("link with facebook provider is successful in firebase")

        continuation.resume(firebaseToken)

    } catch (exception: Exception) {

        // Exceptions go to the waiting caller instead of being thrown inside the launched
        // coroutine.
        continuation.resumeWithException(exception)
    }
}
