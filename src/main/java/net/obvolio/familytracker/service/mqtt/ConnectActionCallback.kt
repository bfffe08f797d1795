/*
 * Turns the outcome of an asynchronous MQTT connect started by connectWithTimeout into the result
 * of that suspended call. Both paths update shared MqttManager state: the connection LiveData is
 * set only while the app is foregrounded with developer options on, success notifies the
 * registered action listeners, and failure clears the per-topic subscription state and records the
 * failure time. Failures are also reported through publishCallbackOnFailure, which may disconnect
 * in the background. Each path detaches itself from its token and resumes the continuation at most
 * once.
 */
package net.obvolio.familytracker.service.mqtt

import android.util.Log
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.manager.TrackingFirebaseIssuesManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.MqttManager.isConnectedLiveData
import net.obvolio.familytracker.service.mqtt.MqttManager.lastConnectionFailureTimeMillis
import net.obvolio.familytracker.service.mqtt.MqttManager.logToCrashlytics
import net.obvolio.familytracker.service.mqtt.MqttManager.mqttActionListeners
import net.obvolio.familytracker.service.mqtt.MqttManager.subscribedToTopicStateLiveData
import net.obvolio.familytracker.service.mqtt.MqttManager.subscribedToTopicStateMap
import net.obvolio.familytracker.util.Logger
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Names the trigger of a forced snapshot.
 */
enum class AdditionalTopic(val value: String) {
    /**
     * The value string is what forceSnapshot receives and writes into its debug log.
     */
    MQTT_CONNECT("mqtt_connect")
}

/**
 * Detection of circles that get only empty snapshots; no setting here turns it on.
 */
internal val isSolelyEmptySnapshotsDetectionEnabled = false

/**
 * Publishes the current state at once, past the upstream throttle, naming its trigger in the log.
 */
internal suspend fun forceSnapshot(additionalTopic: String) {
    Logger.debug("MQTT", "Forcing a snapshot, trigger: $additionalTopic")
    MemberStateManager.upstreamLastState(forcePublish = true, publishNewLocation = true)
}

/**
 * The user, token and options are kept only to build the authentication-failure report; the
 * continuation is the one suspended in connectWithTimeout.
 */
class ConnectActionCallback(
        private val client: MqttAndroidClient,
        private val continuation: CancellableContinuation<Boolean>,
        private val user: User,
        private val firebaseAuthenticationToken: String,
        private val connectionOptions: MqttConnectOptions) : IMqttActionListener {
    override fun onSuccess(asyncActionToken: IMqttToken) {
        app.launch {
            coroutineScope {
                launch {
                    if (isSolelyEmptySnapshotsDetectionEnabled) {
                        // force snapshot after connecting to MQTT in a separate coroutine
                        forceSnapshot(AdditionalTopic.MQTT_CONNECT.value)
                    }
                }
            }
        }

        // Outside the foreground or without developer options, the LiveData keeps its previous
        // value.
        if (app.isForegrounded && Preferences.isDeveloperOptionsEnabled) {
            isConnectedLiveData.value = true
        }
        val message = "Connected successfully with id: ${client.clientId}!"
        Logger.debug("MQTT", message)
        if (logToCrashlytics) CrashlyticsManager.log(message)
        mqttActionListeners.forEach {
            it.onMQTTConnectionSuccess()
        }
        // Clearing the callback drops the token's reference to this object and the continuation it
        // holds.
        asyncActionToken.actionCallback = null
        // isCompleted is also true after cancellation, so a cancelled or already resumed caller is
        // left alone; resuming twice would throw IllegalStateException.
        if (!continuation.isCompleted) {
            continuation.resume(true)
        }
    }

    override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
        // A failed connect leaves no subscriptions, so every known topic is marked false; the keys
        // stay and only their values change.
        subscribedToTopicStateMap.keys.forEach {
            subscribedToTopicStateMap[it] = false
        }

        if (app.isForegrounded) {
            subscribedToTopicStateLiveData.value = subscribedToTopicStateMap
        }

        // Runs in its own coroutine because publishCallbackOnFailure suspends and may disconnect.
        app.launch {
            publishCallbackOnFailure(exception)
        }
        if (app.isForegrounded && Preferences.isDeveloperOptionsEnabled) {
            isConnectedLiveData.value = false
        }
        Logger.error("MQTT", "onFailure while trying to connect!. " +
                "continuation.isCompleted is ${continuation.isCompleted}. " +
                "Exception: ${Log.getStackTraceString(exception)}")
        exception.message?.apply {
            if (logToCrashlytics) CrashlyticsManager.log(this)
        }
        if (exception is MqttException) {
            // An authentication failure sends a second, more detailed report, so this case reaches
            // publishCallbackOnFailure twice.
            if (exception.reasonCode == MqttException.REASON_CODE_FAILED_AUTHENTICATION.toInt()) {
                // The credentials themselves are never logged, only their lengths
                val errorMessage = "onFailure while trying to connect!. " +
                        "continuation.isCompleted is ${continuation.isCompleted}. " +
                        "Exception: ${Log.getStackTraceString(exception)}, " +
                        "user: ${user.id}, " +
                        "password length: ${firebaseAuthenticationToken.length}, " +
                        "connectionOptionsPassword length: ${connectionOptions.password?.size}"
                Logger.error("MQTT", errorMessage)
                app.launch {
                    publishCallbackOnFailure(Exception(errorMessage))
                }
            }
            TrackingFirebaseIssuesManager.logMqttException(exception)
        }
        // Set to null when TimelineManager returns no date.
        lastConnectionFailureTimeMillis = TimelineManager.getDate()?.time
        asyncActionToken.actionCallback = null
        // The caller receives the original exception, not the built message.
        if (!continuation.isCompleted) {
            continuation.resumeWithException(exception)
        }
    }
}
