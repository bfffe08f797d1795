/*
 * Declares connection-success and connection-lost hooks plus one suspending background message
 * hook.
 */
package net.obvolio.familytracker.callback

interface MQTTActionListener {

    fun onMQTTConnectionSuccess()

    fun onMQTTConnectionLost()

    suspend fun onMessageReceivedInBackground()
}
