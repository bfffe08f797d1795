/*
 * Completes the suspended disconnect started by disconnectWithTimeout. Success and failure both
 * unregister resources and clear the shared client, so the next connectWithTimeout builds a new
 * one; success resumes with true, failure with the exception.
 */
package net.obvolio.familytracker.service.mqtt

import kotlinx.coroutines.CancellableContinuation
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.MqttManager.mqttAndroidClient
import net.obvolio.familytracker.service.mqtt.MqttManager.unregisterResources
import net.obvolio.familytracker.util.Logger
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DisconnectActionCallback(private val continuation: CancellableContinuation<Boolean>) : IMqttActionListener {
    override fun onSuccess(asyncActionToken: IMqttToken) {
        Logger.debug("MQTT", "Disconnected successfully!")
        unregisterResources()
        mqttAndroidClient = null
        // The guard keeps a cancelled or already resumed caller from being resumed again.
        if (!continuation.isCompleted) {
            continuation.resume(true)
        }
    }

    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
        unregisterResources()
        mqttAndroidClient = null
        Logger.debug("MQTT", "onFailure while trying to disconnect!")
        // Wrapping it in a new Exception makes the logged trace also show this call site.
        CrashlyticsManager.logException(Exception(exception))
        if (!continuation.isCompleted) {
            continuation.resumeWithException(exception)
        }
    }
}
