/*
 * Completes a cancellable coroutine that waits on a password reset email request, resuming with
 * Unit on success or with the task's exception otherwise.
 */
package net.obvolio.familytracker.app.authentication

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the continuation once the password reset email request completes.
 */

internal class ResetEmailPasswordListener<TResult>(val continuation: CancellableContinuation<Unit>) : OnCompleteListener<TResult> {

    override fun onComplete(task: Task<TResult>) {

        if (task.isSuccessful) {

            // isCompleted is also true after cancellation, so a cancelled or finished wait is left
            // alone instead of being resumed.
            if (continuation.isCompleted) return else continuation.resume(Unit)

        } else {

            val exception = task.exception ?: RuntimeException("Error when reset email")

            if (continuation.isCompleted) return else continuation.resumeWithException(exception)
        }
    }
}
