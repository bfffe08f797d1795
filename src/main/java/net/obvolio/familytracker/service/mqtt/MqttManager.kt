/*
 * Wraps one Paho MqttAndroidClient in a process-wide singleton that connects, disconnects,
 * publishes, subscribes and unsubscribes, and tells registered listeners about connection loss and
 * background messages. Each public suspend entry point takes a mutex and then runs a helper under
 * a timeout: connect and disconnect share connectDisconnectMutex, while publish, subscribe and
 * unsubscribe share subPubMutex. Publish calls connect while holding subPubMutex, so the two locks
 * are always taken in that order. The private overloads check the connection first and turn Paho
 * callbacks into coroutine results through continuations.
 */
package net.obvolio.familytracker.service.mqtt

import android.accounts.NetworkErrorException
import android.content.Context

import androidx.lifecycle.MutableLiveData

import java.nio.charset.Charset

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.manager.TrackingFirebaseIssuesManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.MQTTActionListener
import net.obvolio.familytracker.extension.toStackTrance
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.Logger

import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.MqttException

/**
 * Controller class of the MQTT library. It handles the connection, disconnection, subscription,
 * unsubscription and publishing.
 */
object MqttManager {
    /**
     * Publishes and subscriptions use QoS 1, at-least-once delivery, and published messages are
     * retained so the broker hands the last one on a topic to new subscribers.
     */
    private const val QOS = 1
    private const val RETAINED_MESSAGE = true
    private const val BACKOFF_MIN_WAIT_MILLIS = 2000
    private const val TAG = "MQTT"
    private const val TOPIC = "msg/entry/"
    private const val DISABLED = false
    /**
     * connect and disconnect compare their timed block's result against this true value;
     * withTimeoutOrNull yields null on timeout, which never equals true, so a timeout is reported.
     */
    internal val skipFromConnectCoroutine = true
    private val charsetUTF8 = Charset.forName("UTF-8")
    private val subPubMutex = Mutex()
    private val receivedMessageInBackgroundMutex = Mutex()
    private val connectDisconnectMutex = Mutex()
    var lastConnectionFailureTimeMillis: Long? = null
    internal var mqttActionListeners = mutableListOf<MQTTActionListener>()
    internal var mqttAndroidClient: MqttAndroidClient? = null
    internal var logToCrashlytics = false

    /**
     * Read from Preferences once, when the object is first initialized; later preference changes
     * show up here only if this field is reassigned.
     */
    internal var password = Preferences.lastPublishedFirebaseAuthenticationToken

    /**
     * Computed on every access, so a change to ApiClient.hostUrlForMQTT takes effect on the next
     * read; the ssl scheme makes the broker connection use TLS.
     */
    internal val SERVER_URL: String
        get() = "ssl://${ApiClient.hostUrlForMQTT}"

    var subscribedToTopicStateMap =
        hashMapOf<String, Boolean>()

    /**
     * A separate map instance from subscribedToTopicStateMap, so writing one does not change the
     * other.
     */
    var subscribedToTopicStateLiveData = MutableLiveData(hashMapOf<String, Boolean>())

    var isConnectedLiveData = MutableLiveData<Boolean>()


    class MQTTPublishException(cause: Throwable) : Exception(cause)
    class MQTTSubscribeException(cause: Throwable) : Exception(cause)
    class MQTTUnsubscribeException(cause: Throwable) : Exception(cause)

    fun enableLoggingToCrashlytics() {
        logToCrashlytics = true
    }

    fun disableLoggingToCrashlytics() {
        logToCrashlytics = false
    }

    /**
     * Adds the given [MQTTActionListener] to the list of listeners to Mqtt connection events.
     * @param mqttActionListener Instance of [MQTTActionListener] object to be notified of connection events
     */
    fun addConnectionStateListener(mqttActionListener: MQTTActionListener) {
        // Compares with equals, so registering the same listener twice leaves one entry and it is
        // notified once per event.
        if (mqttActionListeners.contains(mqttActionListener)) return
        mqttActionListeners.add(mqttActionListener)
    }

    /**
     * Removes the given [MQTTActionListener] from the list of listeners to Mqtt connection events.
     * @param mqttActionListener Instance of [MQTTActionListener] object to remove
     */
    fun removeConnectionStateListener(mqttActionListener: MQTTActionListener) {
        // Removing a listener that was never added returns false and only logs, with no exception.
        val removed = mqttActionListeners.remove(mqttActionListener)

        if (removed) {
            Logger.debug("Removed mqtt connection state listener successfully.")
        } else {
            Logger.debug("mqtt connection state listener removal failed.")
        }
    }

    /**
     * True only when a client exists, its clientId equals user.id and it reports connected; a
     * client opened for user "a" checked against user "b" returns false, and an exception from the
     * client also counts as not connected.
     */
    fun isConnected(user: User): Boolean {
        return try {
            mqttAndroidClient?.run { clientId == user.id && isConnected } ?: DISABLED
        } catch (exception: Exception) {
            Logger.error(exception)
            false
        }
    }

    /**
     * Connects to the Mqtt broker.
     *
     * @param user   User to connect as
     */
    suspend fun connect(context: Context, user: User) {
        Logger.debug("Connect to mqtt called by Thread '${Thread.currentThread().name}")

        connectDisconnectMutex.withLock {
            // Connect attempts are serialized by the mutex and each is capped at 20 seconds;
            // withLock releases the lock even when the timeout expires.
            val completed = withTimeoutOrNull(20_000L) {
                connectWithTimeout(user, context)
            }
            if (completed != skipFromConnectCoroutine) {
                // The message text depends only on whether the app is in the foreground, so the
                // two timeout cases can be told apart in crash reports.
                if (app.isForegrounded) {
                    CrashlyticsManager.logException(Exception("Timeout error when connect to mqtt app is in foreground"))
                } else {
                    CrashlyticsManager.logException(Exception("Timeout error when connect to mqtt app is in background"))
                }
            }
        }
    }

    internal fun dispatchConnectionLost() {
        // Listeners run in list order on the calling thread, inside this call.
        mqttActionListeners.forEach { listener ->
            listener.onMQTTConnectionLost()
        }
    }

    internal suspend fun dispatchMessageReceivedInBackground() {
        // If a dispatch is already running, this call is dropped rather than queued, so
        // overlapping calls produce one round of callbacks.
        if (receivedMessageInBackgroundMutex.isLocked) {
            return
        }
        receivedMessageInBackgroundMutex.withLock {
            mqttActionListeners.forEach { listener ->
                listener.onMessageReceivedInBackground()
            }
        }
    }


    /**
     * Disconnects from the Mqtt broker.
     */
    suspend fun disconnect() {
        // Returns without taking the lock when there is no client or it is already disconnected.
        if (!connected()) return

        connectDisconnectMutex.withLock {
            val completed = withTimeoutOrNull(20_000L) {
                disconnectWithTimeout()
            }
            if (completed != skipFromConnectCoroutine) {
                if (app.isForegrounded) {
                    CrashlyticsManager.logException(Exception("Timeout error when disconnect from mqtt app is in foreground"))
                } else {
                    CrashlyticsManager.logException(Exception("Timeout error when disconnect from mqtt app is in background"))
                }
            }
        }
    }

    fun unregisterResources() {
        // Does nothing when no client has been created.
        mqttAndroidClient?.unregisterResources()
    }

    /**
     * Reconnects to the Mqtt broker.
     */
    suspend fun reConnect() {
        try {
            disconnect()
            // If there is no current user, the early return leaves the client disconnected; any
            // exception from either step is logged and swallowed.
            connect(app, currentUser ?: return)
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }

    internal fun connected(): Boolean {
        // A null client counts as disconnected.
        return mqttAndroidClient?.isConnected ?: DISABLED
    }

    /**
     * Publishes a message to Mqtt Broker.
     * @param payload Message String to publish
     * @param topic Topic on which to publish the message
     *
     * @throws MQTTPublishException Wraps the given [Exception] and throws it as [MQTTPublishException]
     */
    @Throws(MQTTPublishException::class)
    suspend fun publish(context: Context, user: User, payload: String, topic: MQTTTopic): Boolean {
        // Only logs contention; lock() below still waits until the mutex is free.
        if (subPubMutex.isLocked) {
            Logger.debug("Mutex Locked!")
        }
        // The lock covers both connect and publish, so no subscribe or unsubscribe can run between
        // connecting and sending.
        subPubMutex.lock()
        return try {
            Logger.debug("Thread '${Thread.currentThread().name}' got the lock!")
            connect(context, user)
            publish(payload, topic.path).also {
                Logger.debug("Thread '${Thread.currentThread().name}' frees the lock!")
            }
        } catch (exception: Exception) {
            Logger.debug("Thread '${Thread.currentThread().name}' frees the lock because of an error ${exception.toStackTrance()}!")
            // NetworkErrorException passes through unwrapped; every other failure, including the
            // IllegalStateException from check, is logged and rethrown as MQTTPublishException.
            // The finally block unlocks on every path.
            if (exception is NetworkErrorException)
                throw exception
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
            throw MQTTPublishException(exception)
        } finally {
            subPubMutex.unlock()
        }
    }

    @Throws(MQTTPublishException::class, IllegalStateException::class)
    private suspend fun publish(
        payload: String, topic: String = TOPIC
    ): Boolean {
        // Fails before suspending, so no continuation is created when the client is disconnected.
        check(connected()) { "You should connect to MQTT before publishing a message!" }

        // MqttPublishCallback receives the continuation; the cancellable form lets cancellation of
        // the caller end the wait.
        return suspendCancellableCoroutine { continuation ->
            try {
                val bytes = payload.toByteArray(charsetUTF8)
                mqttAndroidClient?.publish(
                    topic,
                    bytes,
                    QOS,
                    RETAINED_MESSAGE,
                    null,
                    MqttPublishCallback(payload, continuation)
                )
            } catch (exception: Exception) {
                Logger.error(exception)
                // Both checks ensure the continuation is resumed at most once, because resuming an
                // already completed continuation throws.
                if (!continuation.isCompleted) {
                    if (exception is MqttException) {
                        TrackingFirebaseIssuesManager.logMqttException(exception)
                    } else {
                        CrashlyticsManager.logException(exception)
                    }
                    if (!continuation.isCompleted) {
                        continuation.resumeWithException(
                            MQTTPublishException(exception)
                        )
                    }
                }
            }
        }
    }

    /**
     * Subscribes to the given topics.
     * @param topics Required parameter for topics to subscribe to
     *
     * @throws MQTTSubscribeException Wraps the given [Exception] and throws it as [MQTTSubscribeException]
     */
    @Throws(MQTTSubscribeException::class)
    suspend fun subscribe(
        context: Context, user: User, circle: Circle, topics: List<String>
    ) {
        if (subPubMutex.isLocked)
            Logger.debug("subscribe() to mqtt topics for circle ${circle.id}! is being called in main subscribe method")

        // Holds subPubMutex so a subscribe never overlaps a publish or unsubscribe.
        subPubMutex.withLock {
            // When the block gives null, as on a 10-second timeout, the failure is logged and the
            // disconnect is launched in the app's scope instead of being awaited, so the mutex is
            // released without waiting for it.
            withTimeoutOrNull(10_000) {
                subscribeCircleWithTimeout(circle, context, user, topics)
            } ?: run {
                CrashlyticsManager.logException(Exception("Timeout error when trying subscribe to mqtt"))
                app.launch {
                    disconnectAfterSubscribeFailure()
                }
            }
        }

    }

    @Throws(MQTTSubscribeException::class, IllegalStateException::class)
    internal suspend fun subscribe(topics: List<String>, circle: Circle) {

        check(connected()) {
            "Can not subscribe to a topic in MQTT broker before making a connection!"
        }

        // When enabled remotely, a single multi-level wildcard topic covers the whole circle
        val subTopics = if (RemoteConfigManager.shouldUseMqttMultiLevelWildCardTopics) {
            // For example, circle id 42 gives the single topic timeline/circles/42/# in place of
            // the passed list.
            listOf("timeline/circles/${circle.id}/#")
        } else topics

        // Unlike publish, this suspension does not respond to cancellation; it ends only when
        // SubscribeActionCallback or this code resumes it.
        suspendCoroutine<Unit> { continuation ->
            mqttAndroidClient?.let { client ->
                try {
                    val action = SubscribeActionCallback(circle, continuation)

                    // Checks the connection again; if it dropped after the check above, the call
                    // resumes without subscribing and without an error.
                    if (!connected()) {
                        continuation.resume(Unit)
                    } else {
                        Logger.debug(TAG, "MQTT Sub/Unsub -> Trying to subscribe to circle: $circle")
                        client.subscribe(
                            subTopics.toTypedArray(), IntArray(subTopics.size) { 1  }, null, action
                        )
                    }

                } catch (exception: Exception) {
                    if (exception is MqttException) {
                        TrackingFirebaseIssuesManager.logMqttException(exception)
                    } else {
                        CrashlyticsManager.logException(exception)
                    }
                    Logger.error(exception)
                    // Any failure while starting the subscription reaches the caller as
                    // MQTTSubscribeException.
                    continuation.resumeWithException(MQTTSubscribeException(exception))
                }
            }
        }
    }

    /**
     * Unsubscribes from the given topics.
     * @param topics Required parameter for topics to unsubscribe from
     *
     * @throws MQTTUnsubscribeException Wraps the given [Exception] and throws it as [MQTTUnsubscribeException]
     */
    @Throws(MQTTUnsubscribeException::class)
    suspend fun unsubscribe(
        topics: List<String>, circle: Circle
    ) {
        // Unsubscribing while disconnected is a silent no-op and does not take the lock.
        if (!connected()) return
        return subPubMutex.withLock {
            // Same pattern as subscribe: a null result, as on a 10-second timeout, is logged and
            // the disconnect is launched separately so the lock is released without waiting for
            // it.
            withTimeoutOrNull(10_000) {
                unsubscribeWithTimeout(topics, circle)
            } ?: run {
                CrashlyticsManager.logException(Exception("Timeout error when trying unsubscribe to mqtt"))
                app.launch {
                    disconnectAfterUnsubscribeTimeoutFailure()
                }
            }
        }

    }
}
