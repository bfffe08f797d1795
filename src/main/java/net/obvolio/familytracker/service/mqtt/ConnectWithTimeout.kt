/*
 * Opens the MQTT connection for a user and suspends until the broker answers, reusing the shared
 * MqttManager client where it can. It returns skipFromConnectCoroutine without connecting when the
 * same user is already connected or no token has been published, and throws NetworkErrorException
 * without a network. Otherwise the client is rebuilt if missing or if the token changed, and
 * ConnectActionCallback resumes the call with the result.
 */
package net.obvolio.familytracker.service.mqtt

import android.accounts.NetworkErrorException
import android.content.Context
import kotlinx.coroutines.suspendCancellableCoroutine
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.manager.TrackingFirebaseIssuesManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.service.mqtt.MqttManager.SERVER_URL
import net.obvolio.familytracker.service.mqtt.MqttManager.logToCrashlytics
import net.obvolio.familytracker.service.mqtt.MqttManager.mqttAndroidClient
import net.obvolio.familytracker.service.mqtt.MqttManager.password
import net.obvolio.familytracker.service.mqtt.MqttManager.skipFromConnectCoroutine
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import kotlin.coroutines.resumeWithException

suspend fun connectWithTimeout(user: User,
                               context: Context): Boolean {
    val clientId = mqttAndroidClient?.clientId
    mqttAndroidClient?.apply {
        // The client id is set to the user id when the client is built, so a connected client for
        // another user falls through to connect again.
        if (clientId == user.id && isConnected) {
            // No need to reconnect again because it is already connected with the same user
            val message = "No need to reconnect again because it is already connected with the same user!"
            if (logToCrashlytics) CrashlyticsManager.log(message)
            Logger.debug("MQTT", message)
            return skipFromConnectCoroutine
        }
    }

    if (!NetworkUtils.isNetworkAvailable()) {
        // Not calling the mqtt connect when there is no internet connection and just throw an exception
        val message = "There is no internet connection when connect to MQTT broker"
        if (logToCrashlytics) CrashlyticsManager.log(message)
        throw NetworkErrorException(message)
    }

    // The token serves as the MQTT password; without one nothing is attempted.
    val firebaseAuthenticationToken = Preferences.lastPublishedFirebaseAuthenticationToken
            ?: return skipFromConnectCoroutine

    return suspendCancellableCoroutine { continuation ->
        if (mqttAndroidClient == null ||
                password != firebaseAuthenticationToken) {
            // A changed token forces a new client with in-memory persistence.
            password = firebaseAuthenticationToken
            mqttAndroidClient = MqttAndroidClient(context, SERVER_URL, user.id, MemoryPersistence())
        }
        mqttAndroidClient?.apply {
            // A fresh callback is set on every call, including when the existing client is reused.
            setCallback(MqttManagerCallback())
            try {
                val keepAliveInterval = try {
                    // Keep-alive is in seconds; if reading or converting the remote value throws,
                    // 60 is used.
                    RemoteConfigManager.mqttKeepAliveTimeInterval.toInt()
                } catch (e: Exception) {
                    60
                }
                val connectionOptions = MqttConnectOptions().apply {
                    // With automatic reconnect off and a clean session, the broker keeps no
                    // subscriptions across connections, so callers reconnect and resubscribe
                    // themselves.
                    isAutomaticReconnect = false
                    isCleanSession = true
                    this.keepAliveInterval = keepAliveInterval
                    mqttVersion = MqttConnectOptions.MQTT_VERSION_3_1_1
                    userName = user.id
                    // Up to 50 unacknowledged messages may be in flight before Paho rejects
                    // further publishes.
                    maxInflight = 50
                    password = firebaseAuthenticationToken.toCharArray()
                }
                Logger.debug("MQTT", "A new MQTT connection will be made because: " +
                        "clientId = ${mqttAndroidClient?.clientId}, " +
                        "user.id = ${user.id}, " +
                        "isConnected = ${mqttAndroidClient?.isConnected}"
                )

                // connect returns at once; the outcome arrives later in ConnectActionCallback, and
                // only errors thrown synchronously reach the catch below.
                connect(connectionOptions,
                        null,
                        ConnectActionCallback(this, continuation, user, firebaseAuthenticationToken, connectionOptions))

            } catch (e: Exception) {
                Logger.error(e)
                if (logToCrashlytics) e.message?.apply {
                    CrashlyticsManager.log(this)
                }
                if (e is MqttException) TrackingFirebaseIssuesManager.logMqttException(e)
                // When the caller was already cancelled or resumed, the exception is only logged.
                if (!continuation.isCompleted) {
                    // Resuming the coroutine with an error
                    CrashlyticsManager.logException(e)
                    continuation.resumeWithException(e)
                }
            }
        }
    }
}
