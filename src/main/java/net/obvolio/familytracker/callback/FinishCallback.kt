/*
 * Declares a single no-argument completion hook, onFinish, returning nothing.
 */
package net.obvolio.familytracker.callback

interface FinishCallback {

    fun onFinish()
}
