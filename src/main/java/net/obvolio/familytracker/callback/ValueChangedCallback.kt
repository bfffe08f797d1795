/*
 * Contravariant single-method hook whose value parameter, unlike ValueCallback's, is not nullable.
 */
package net.obvolio.familytracker.callback

interface ValueChangedCallback<in T> {

    fun onValueChanged(value: T)
}
