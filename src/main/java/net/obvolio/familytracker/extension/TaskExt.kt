/*
 * Suspending bridges for a Play services Task. The coroutine resumes when the task's complete
 * listener fires and yields either a success flag or the finished task itself.
 */
package net.obvolio.familytracker.extension

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun <TResult> Task<TResult>.isTaskSuccessful(): Boolean = suspendCoroutine { continuation ->
    addOnCompleteListener {
        if (it.isSuccessful)
            continuation.resume(true)
        else continuation.resume(false)
    }
}

suspend fun <TResult> Task<TResult>.getCompletedTask(): Task<TResult> = suspendCoroutine { continuation ->
    addOnCompleteListener { continuation.resume(it) }
}
