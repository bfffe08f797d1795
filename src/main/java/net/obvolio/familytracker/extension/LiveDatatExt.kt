/*
 * Bridges LiveData into coroutines: two suspend helpers wait for the first dispatched value and
 * then detach their observer, a reflective reader lists the registered observer entries, and a
 * switch map with a suspending mapper runs on the main dispatcher and wires only the newest inner
 * LiveData into a MediatorLiveData.
 */
package net.obvolio.familytracker.extension

import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import java.lang.reflect.Field

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import net.obvolio.familytracker.util.Logger

/**
 * Resumes with the first value dispatched, and the observer is removed with it.
 */
suspend fun <T> LiveData<T>.observeAndGetResult(lifecycleOwner: LifecycleOwner) =
    suspendCoroutine { continuation ->
        observe(lifecycleOwner, object : Observer<T> {
            // If the owner is destroyed before any value is dispatched, LiveData drops the
            // observer and the coroutine stays suspended.
            override fun onChanged(value: T) {
                removeObserver(this)
                continuation.resume(value)
            }
        })
    }

/**
 * observeForever must be called on the main thread and ignores lifecycle, so this resumes on the
 * first value whenever it is set.
 */
suspend fun <T> LiveData<T>.observeForeverAndGetResult() = suspendCoroutine { continuation ->
    observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            removeObserver(this)
            continuation.resume(value)
        }
    })
}

// reads the private observers map of LiveData by reflection
fun <T> LiveData<T>.getCurrentObservers(): List<Any> {
    return try {
        val field: Field = LiveData::class.java.getDeclaredField("mObservers")
        field.isAccessible = true
        val observers: Any = field.get(this)
        (observers as SafeIterableMap<*, *>).toList()
    } catch (e: Exception) {
        Logger.error("error getting live data observers by reflection", e)
        emptyList()
    }
}

fun <X, Y> LiveData<X>.suspendlySwitchMap(
    switchMapFunction: suspend (X) -> LiveData<Y>,
): LiveData<Y> {
    val result = MediatorLiveData<Y>()
    result.addSource(this, object : Observer<X> {
        var mSource: LiveData<Y>? = null
        var mChangeCount = 0
        override fun onChanged(x: X) {
            // Example: values A then B give counts 1 and 2; if A's switch returns after B arrived,
            // its 1 no longer matches mChangeCount and it exits.
            val change = ++mChangeCount
            CoroutineScope(Dispatchers.Main).launch {
                val newLiveData: LiveData<Y> = switchMapFunction(x)
                // The old source is removed before the new one is added, so only the latest
                // LiveData feeds the result. A switch that finishes after a later value's is
                // dropped.
                if (change != mChangeCount || mSource == newLiveData) {
                    return@launch
                }
                if (mSource != null) {
                    result.removeSource(mSource!!)
                }
                mSource = newLiveData
                if (mSource != null) {
                    result.addSource(mSource!!) { y: Y? -> result.setValue(y) }
                }
            }
        }
    })
    return result
}
