package net.obvolio.familytracker.view.activity

import androidx.lifecycle.Observer

/**
 * Any here is a type parameter that shadows kotlin.Any, so the helper is generic.
 */
internal fun <Any> observerFor(
    function: (objectFromDataStore: Any) -> Unit
): Observer<Any> {
    return Observer { function(it) }
}
