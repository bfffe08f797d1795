/*
 * Bridges a finished Play services task into a coroutine waiting for a Boolean: success resumes it
 * with true and failure with false, so callers never get an exception from this path.
 */
package net.obvolio.familytracker.app.authentication

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import net.obvolio.familytracker.util.Logger

/**
 * Resumes the continuation with whether deleting the user succeeded.
 */

internal class DeleteUserOnCompleteListener<TResult>(private val continuation: Continuation<Boolean>) : OnCompleteListener<TResult> {

    override fun onComplete(task: Task<TResult>) {

        //region Helpers

        fun onSuccess() {

            continuation.resume(true)
        }

        fun onFailure(exception: Exception?) {

            // A failed task may carry no exception, so logging happens only when one exists, and
            // the continuation resumes with false either way.
            exception?.let { Logger.error(it) }

            continuation.resume(false)
        }

        //endregion

        if (task.isSuccessful) {

            onSuccess()

        } else {

            onFailure(task.exception)
        }
    }
}
