/*
 * Suspends until an MQTT unsubscribe of one circle's topics finishes. It returns true on success
 * and false when there is no client or no connection. The Paho action listener records the circle
 * as unsubscribed in the shared per-circle map, which it also pushes to LiveData while the app is
 * foregrounded, and then resumes the coroutine. A failure starts a background disconnect and
 * reaches the caller as MQTTUnsubscribeException.
 */
package net.obvolio.familytracker.service.mqtt

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

/**
 * Cancellation passes through unchanged; every other exception, including ones resumed from the
 * listener, is logged and wrapped in MQTTUnsubscribeException.
 */
internal suspend fun unsubscribeWithTimeout(topics: List<String>, circle: Circle) = try {
    suspendCancellableCoroutine<Boolean> { continuation ->
        val client: MqttAndroidClient? = MqttManager.mqttAndroidClient
        // With no client, the call resolves to false without attempting an unsubscribe.
        if (client == null) {
            if (!continuation.isCompleted) continuation.resume(false)
            return@suspendCancellableCoroutine
        }
        try {
            val callback: IMqttActionListener = object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken) {
                    Logger.debug("MQTT", "MQTT Sub/Unsub -> Unsubscribed successfully from circle: $circle")
                    MqttManager.subscribedToTopicStateMap[circle.id] = false
                    if (app.isForegrounded) MqttManager.subscribedToTopicStateLiveData.value = MqttManager.subscribedToTopicStateMap
                    // Each resume is guarded by isCompleted so a late or repeated callback does
                    // not resume an already finished or cancelled continuation.
                    if(!continuation.isCompleted) continuation.resume(true)
                }

                override fun onFailure(
                    asyncActionToken: IMqttToken?,
                    exception: Throwable?
                ) {
                    Logger.debug("MQTT", "MQTT Sub/Unsub -> Failed while unsubscribing from circle: $circle")
                    // The circle is marked unsubscribed on failure as well, so both outcomes clear
                    // its flag.
                    MqttManager.subscribedToTopicStateMap[circle.id] = false
                    if (app.isForegrounded) MqttManager.subscribedToTopicStateLiveData.value = MqttManager.subscribedToTopicStateMap
                    // The disconnect runs in the app scope, so it still runs after this coroutine
                    // ends with an exception.
                    app.launch { disconnectAfterUnsubscribeFailure() }
                    if (exception == null) {
                        val logException = Exception("Error when subscribe to mqtt topic, error message null")
                        CrashlyticsManager.logException(logException)
                        if (!continuation.isCompleted) continuation.resumeWithException(MqttManager.MQTTUnsubscribeException(Exception("Failed when unsubscribe to mqtt without reason!")))
                    } else {
                        CrashlyticsManager.logException(Exception(exception))
                        if(!continuation.isCompleted) continuation.resumeWithException(MqttManager.MQTTUnsubscribeException(exception))
                    }
                }
            }
            // When not connected, the call resolves to false instead of waiting for a listener
            // that unsubscribe was never asked to notify.
            if(!MqttManager.connected()) {
                if (!continuation.isCompleted) continuation.resume(false)
            } else {
                Logger.debug("MQTT", "MQTT Sub/Unsub -> Trying to unsubscribe from circle: $circle")
                client.unsubscribe(topics.toTypedArray(), null, callback)
            }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
            if(!continuation.isCompleted) continuation.resumeWithException(e)
        }
    }
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    CrashlyticsManager.logException(e)
    throw MqttManager.MQTTUnsubscribeException(e)
}
