/*
 * Wraps a plain lambda in a LiveData Observer that forwards each emitted value.
 */
package net.obvolio.familytracker.view.activity

import androidx.lifecycle.Observer

internal fun <T> observerFor(
    function: (objectFromDataStore: T) -> Unit
): Observer<T> {
    return Observer { function(it) }
}
