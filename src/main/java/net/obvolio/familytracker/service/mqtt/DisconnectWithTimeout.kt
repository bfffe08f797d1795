/*
 * Suspends until the shared MQTT client has disconnected, with DisconnectActionCallback resuming
 * the call; with no client it returns true at once.
 */
package net.obvolio.familytracker.service.mqtt

import kotlinx.coroutines.suspendCancellableCoroutine
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.MqttManager.mqttAndroidClient
import net.obvolio.familytracker.util.Logger
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun disconnectWithTimeout(): Boolean {
    // apply returns the client, so the elvis branch runs only when no client exists.
    return suspendCancellableCoroutine { continuation ->
        mqttAndroidClient?.apply {
            try {
                // If disconnect throws here, the client is not cleared, unlike in
                // DisconnectActionCallback.
                disconnect(null, DisconnectActionCallback(continuation))
            } catch (e: Exception) {
                Logger.error(e)
                CrashlyticsManager.logException(e)
                if (!continuation.isCompleted) {
                    // Resuming the coroutine with an error
                    continuation.resumeWithException(e)
                }
            }
        } ?: continuation.resume(true)
    }
}
