/*
 * Stores an API request's outcome and delivers it to listeners whether they register before or
 * after it arrives, and each onSuccess or onError replaces the stored result and replays it to all
 * listeners. await turns this into a suspending call that resumes once.
 */
package net.obvolio.familytracker.api.core

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class ApiCall<T> {
    private var result: ApiResult<T>? = null
    private val listeners: MutableList<(ApiResult<T>) -> Unit> = ArrayList()

    fun addListener(listener: (ApiResult<T>) -> Unit) {
        trySendResult(listener)
        listeners.add(listener)
    }

    fun onSuccess(data: T) {
        result = ApiCallSuccess(data)
        sendResultToListeners()
    }

    fun onError(apiError: ApiError) {
        result = ApiCallError(apiError)
        sendResultToListeners()
    }

    /**
     * Iterates over a copy so that listeners, such as the one from await, can remove themselves
     * during delivery.
     */
    private fun sendResultToListeners() =
        listeners.toList().map { trySendResult(it) }

    private fun trySendResult(listener: (ApiResult<T>) -> Unit) {
        result?.let { listener(it) }
    }

    suspend fun await(): T = suspendCancellableCoroutine { continuation ->
        lateinit var listener: (ApiResult<T>) -> Unit
        listener = {
            listeners.remove(listener)
            when (it) {
                is ApiCallSuccess ->
                    if (continuation.isCompleted.not())
                        continuation.resume(it.data)

                is ApiCallError ->
                    if (continuation.isCompleted.not())
                        continuation.resumeWithException(it.error)
            }
        }
        addListener(listener)
        // If a result already existed, the listener ran inside addListener and removed itself
        // before being added, so it is removed here.
        if (continuation.isCompleted) listeners.remove(listener)
        continuation.invokeOnCancellation { listeners.remove(listener) }
    }
}
