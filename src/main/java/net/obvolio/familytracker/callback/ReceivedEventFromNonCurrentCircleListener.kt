/*
 * Declares one no-argument hook, onMessageReceivedFromNonCurrentCircle, returning nothing.
 */
package net.obvolio.familytracker.callback

interface ReceivedEventFromNonCurrentCircleListener {

    fun onMessageReceivedFromNonCurrentCircle()

}
