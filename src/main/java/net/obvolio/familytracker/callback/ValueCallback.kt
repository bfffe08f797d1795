/*
 * Contravariant single-method hook that receives a nullable value of type T.
 */
package net.obvolio.familytracker.callback

interface ValueCallback<in T> {

    fun onValueReturned(value: T?)
}
