/*
 * Completes a cancellable coroutine that waits on a verification email send, with true on success
 * and an exception on failure.
 */
package net.obvolio.familytracker.app.authentication

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the continuation once sending the verification email completes.
 */

internal class SendVerificationEmailListener<TResult>(val continuation: CancellableContinuation<Boolean>) : OnCompleteListener<TResult> {

    override fun onComplete(task: Task<TResult>) {

        if (task.isSuccessful) {

            if (continuation.isCompleted) return else continuation.resume(true)

        } else {

            // Every resume first checks isCompleted, so a cancelled or already finished wait is
            // not resumed again. A failed task uses its own exception when it has one and
            // otherwise a generic Exception.
            if (continuation.isCompleted.not() && task.exception != null) {

                continuation.resumeWithException(task.exception!!)

                return

            } else if (continuation.isCompleted.not()) {

                continuation.resumeWithException(Exception("Error when sending verification email"))
            }
        }
    }
}
