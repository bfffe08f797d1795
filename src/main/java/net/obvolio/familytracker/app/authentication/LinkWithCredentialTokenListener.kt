/*
 * Second stage of linking. It reads the refreshed token, stores it as the last token received so
 * that later comparisons in getTokenFromTask see it, and resumes the waiting coroutine with it.
 * Failures become ApiError server errors unless the task carries its own exception.
 */
package net.obvolio.familytracker.app.authentication

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.GetTokenResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.app.storage.Preferences

/**
 * Resumes the continuation with the id token of the linked user.
 */

internal class LinkWithCredentialTokenListener(private val continuation: Continuation<String>) : OnCompleteListener<GetTokenResult> {

    override fun onComplete(getTokenResultTask: Task<GetTokenResult>) {

        if (getTokenResultTask.isSuccessful) {

            // Inside run, this is the nullable token string; a null token fails the continuation
            // instead of resuming with no value.
            getTokenResultTask.result.token.run {

                if (this == null) {

                    continuation.resumeWithException(ApiError.serverError("firebaseToken is null"))

                } else {

                    Preferences.lastReceivedFBTokenFromFB = this

                    continuation.resume(this)
                }
            }

        } else {

            continuation.resumeWithException(getTokenResultTask.exception ?: ApiError.serverError("firebaseToken task cancelled"))
        }
    }
}
