/*
 * First stage of linking a credential. On success it asks the linked user for a force-refreshed id
 * token and hands the same continuation to LinkWithCredentialTokenListener, which resumes it. On
 * failure it resumes the continuation with an exception right here.
 */
package net.obvolio.familytracker.app.authentication

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resumeWithException

/**
 * Requests a fresh id token for the user once linking the credential succeeded.
 */

internal class LinkWithCredentialListener(private val continuation: Continuation<String>) : OnCompleteListener<AuthResult> {

    override fun onComplete(task: Task<AuthResult>) {

        if (task.isSuccessful) {

            // If the result has no user, the elvis branch fails the continuation rather than
            // leaving the caller suspended.
            task.result.user?.getIdToken(true)?.addOnCompleteListener(LinkWithCredentialTokenListener(continuation))
                ?: continuation.resumeWithException(IllegalStateException("No user after linking the credential"))

        } else {

            continuation.resumeWithException(task.exception ?: CancellationException("Linking the credential was cancelled"))
        }
    }
}
