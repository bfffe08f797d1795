/*
 * Turns a Paho subscribe action for one circle into a result for a suspended coroutine, and
 * records the outcome in MqttManager's shared per-circle state. Each callback writes true or false
 * into subscribedToTopicStateMap under circle.id. It pushes the whole map to
 * subscribedToTopicStateLiveData only while the app is foregrounded, then resumes the
 * continuation. A failure also starts a disconnect and resumes the caller with
 * MQTTSubscribeException, so the awaiting subscribe call throws.
 */
package net.obvolio.familytracker.service.mqtt

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.manager.TrackingFirebaseIssuesManager
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttException

internal class SubscribeActionCallback(
        private val circle: Circle,
        private val continuation: Continuation<Unit>
) : IMqttActionListener {
    override fun onSuccess(asyncActionToken: IMqttToken) {
        Logger.debug("MQTT", "MQTT Sub/Unsub -> Subscribed successfully to circle: $circle")
        MqttManager.subscribedToTopicStateMap[circle.id] = true
        if (app.isForegrounded) MqttManager.subscribedToTopicStateLiveData.value = MqttManager.subscribedToTopicStateMap

        continuation.resume(Unit)
    }

    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable?) {
        Logger.debug("MQTT", "MQTT Sub/Unsub -> Failed while subscribing to circle: $circle!")
        MqttManager.subscribedToTopicStateMap[circle.id] = false
        if (app.isForegrounded) MqttManager.subscribedToTopicStateLiveData.value = MqttManager.subscribedToTopicStateMap
        // The disconnect is launched and not awaited, so the continuation below may resume before
        // the disconnect finishes.
        app.launch { disconnectAfterSubscribeActionFailure() }
        when {
            // A null cause still fails the caller, wrapping a generic exception because there is
            // no real cause to pass.
            exception == null -> {
                CrashlyticsManager.logException(Exception("Error when trying subscribe to Mqtt broker"))
                continuation.resumeWithException(MqttManager.MQTTSubscribeException(Exception("Failed when subscribe to mqtt without reason!")))
            }
            // An MqttException goes to TrackingFirebaseIssuesManager, while the other two cases go
            // to Crashlytics.
            exception is MqttException -> {
                TrackingFirebaseIssuesManager.logMqttException(exception)
                continuation.resumeWithException(MqttManager.MQTTSubscribeException(exception))
            }
            else -> {
                CrashlyticsManager.logException(Exception("Error when trying subscribe to Mqtt broker"))
                continuation.resumeWithException(MqttManager.MQTTSubscribeException(exception))
            }
        }
    }
}
