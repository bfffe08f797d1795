/*
 * Turns a Paho asynchronous publish into a result for a suspended coroutine: the caller passes the
 * payload and its CancellableContinuation, and Paho later calls onSuccess or onFailure. Success
 * resumes the caller with true. A failure that carries a throwable is logged, then resumes the
 * caller with that throwable wrapped in MQTTPublishException. Both paths check isCompleted first,
 * so a continuation that has already been resumed is not resumed a second time.
 */
package net.obvolio.familytracker.service.mqtt

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.TrackingFirebaseIssuesManager
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttException

internal class MqttPublishCallback(
        private val payload: String,
        private val continuation: CancellableContinuation<Boolean>
) : IMqttActionListener {
    override fun onSuccess(asyncActionToken: IMqttToken) {
        Logger.debug("MQTT", "onSuccess: Message published successfully!-> '${payload}' and the continuation completed = ${continuation.isCompleted}")
        if (!continuation.isCompleted) {
            continuation.resume(true)
        }
    }

    override fun onFailure(asyncActionToken: IMqttToken?, throwable: Throwable?) {
        // Crashlytics logging is launched on app rather than run inline, so onFailure goes on
        // without waiting for it.
        app.launch { throwable?.let { CrashlyticsManager.logException(Exception(it)) } }
        Logger.debug("MQTT", "onFailure: Failed while publishing the message '${payload}'")
        if (!continuation.isCompleted && throwable != null) {
            if (throwable is MqttException) {
                TrackingFirebaseIssuesManager.logMqttException(throwable)
            }
            continuation.resumeWithException(MqttManager.MQTTPublishException(throwable))
        }
    }
}
