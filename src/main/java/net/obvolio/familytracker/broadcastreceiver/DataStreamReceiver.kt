/*
 * Passes MQTT stream messages, delivered as local broadcasts, to one in-process handler, and
 * builds the MQTT topic lists for a circle's members. register stores the callback and starts
 * delivery. onReceive parses each message into a StreamEvent and forwards non-debug events until
 * unregister clears the callback. The companion turns a user and circle into topic paths for
 * MqttManager, and resubscribe is serialised by a shared mutex and bounded by a timeout.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.App
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.extension.stackTrace
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.MQTTTopic
import net.obvolio.familytracker.service.mqtt.MQTTTopicNamespace
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.service.mqtt.StreamEvent
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils

class DataStreamReceiver : BroadcastReceiver() {

    /**
     * Set by register and cleared by unregister; while it is null, onReceive drops every message.
     */
    private var receivedEventHandler: ((streamEvent: StreamEvent) -> Unit)? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return

        // Parsing runs in a coroutine on the app scope, so onReceive returns at once, and failures
        // from parsing or the handler are caught and logged.
        app.launch {
            try {
                if (intent.action == ACTION_MESSAGE_RECEIVED) {
                    val jsonMessage =
                        intent.extras?.getString("MESSAGE_TO_PUBLISH")
                    val topic = intent.extras?.getString("TOPIC")

                    // A missing payload, topic, signed-in currentUser or handler ends processing
                    // here; return@launch inside forEach leaves the whole launch block, not just
                    // this iteration.
                    listOf(jsonMessage, currentUser, topic, receivedEventHandler).forEach {
                        if (it == null) {
                            return@launch
                        }
                    }

                    // A topic and payload that StreamEvent.create cannot turn into an event are
                    // dropped silently.
                    val streamEvent = StreamEvent.create(topic, jsonMessage) ?: return@launch

                    // Debug state updates are not passed on to the handler
                    if (streamEvent.eventType == MQTTEventType.DEBUG_EVENT_ACK_STATE_UPDATED
                        || streamEvent.eventType == MQTTEventType.DEBUG_EVENT_RECEIVING_STATE_UPDATED
                    ) return@launch

                    // Generated debug events are only logged with their raw JSON and never reach
                    // the handler.
                    if (streamEvent.eventType == MQTTEventType.DEBUG_EVENT_GENERATED) {
                        try {
                            Logger.debug("Received debug event, message: $jsonMessage")
                        } catch (ex: Exception) {
                            Logger.error(ex)
                        }

                        return@launch
                    }

                    receivedEventHandler!!.invoke(streamEvent)
                }
            } catch (ex: Exception) {
                Logger.error(ex)
            }
        }
    }

    /**
     * Registration is with the in-process LocalBroadcastManager only, so broadcasts from the
     * system or other apps never arrive, and the filter matches a single action.
     */
    fun register(
        context: Context, action: String = ACTION_MESSAGE_RECEIVED,
        messageReceivedCallback: (StreamEvent) -> Unit
    ) {
        val broadCastManager = LocalBroadcastManager.getInstance(context)

        broadCastManager.registerReceiver(
            this,
            IntentFilter(action)
        )
        receivedEventHandler = messageReceivedCallback
    }

    /**
     * Clearing the handler makes any broadcast processed afterwards stop at the null check.
     */
    fun unregister(context: Context) {
        val broadCastManager = LocalBroadcastManager.getInstance(context)

        broadCastManager.unregisterReceiver(this)
        receivedEventHandler = null
    }

    companion object {
        private const val DISABLED = false
        /**
         * Built from the package name when the companion is first used, so App.instance must exist
         * by then.
         */
        val ACTION_MESSAGE_RECEIVED =
            "${App.instance.packageName}.MESSAGE_RECEIVED_FROM_THE_STREAM"
        /**
         * Shared by every resubscribe call, so only one unsubscribe-then-subscribe sequence runs
         * at a time; later callers wait, then run the full sequence themselves.
         */
        private val resubscribeMutex = Mutex()

        /**
         * Without a network this returns at once; otherwise it subscribes to every namespace for
         * all other members of the circle.
         */
        suspend fun subscribe(currentUser: User, circle: Circle) {
            if (!NetworkUtils.isNetworkAvailable()) return
            Logger.debug("subscribe() to mqtt topics for circle ${circle.id}! is being called!")
            subscribe(
                currentUser,
                circle,
                namespaces = MQTTTopicNamespace.namespacesToSubscribeTo()
            )
        }

        suspend fun resubscribe(currentUser: User, circle: Circle) {
            resubscribeMutex.withLock {
                if (NetworkUtils.isNetworkAvailable()) {
                    // The 20 * 1000 ms limit covers both steps; on expiry the block is cancelled
                    // and null is returned.
                    val timeout = withTimeoutOrNull(20 * 1000) {
                        Logger.debug("resubscribe() to mqtt topics to circle ${circle.id}! is being called!")
                        Logger.debug("Calling unsubscribe from mqtt topics inside resubscribe()")
                        unsubscribe(currentUser, circle)
                        Logger.debug("Calling subscribe to mqtt topics inside resubscribe()")
                        subscribe(
                            currentUser,
                            circle,
                            namespaces = MQTTTopicNamespace.namespacesToSubscribeTo()
                        )
                    }
                    // The block ends with subscribe, which returns Unit, so null here can only
                    // mean the timeout fired.
                    if (timeout == null) CrashlyticsManager.logException(Exception("Timeout error when trying subscribe to mqtt"))
                }
            }
        }

        suspend fun unsubscribe(currentUser: User, circle: Circle) {
            unsubscribe(
                currentUser,
                circle,
                namespaces = MQTTTopicNamespace.namespacesToSubscribeTo()
            )
        }

        /**
         * Every circle is unsubscribed first, and only then is MqttManager's shared topic state
         * map cleared.
         */
        suspend fun unsubscribeFromAllCircle(currentUser: User) {
            CircleManager.getAllCirclesImmediately().forEach {
                unsubscribe(currentUser, it)
            }

            MqttManager.subscribedToTopicStateMap.clear()
        }

        /**
         * @param watchedUser If it is null, we subscribe to multiple users, that are in that circle.
         * If it is not null, it means that we know who inside the circle, we want to subscribe to,
         * so we only subscribe to that user.
         * @param namespaces The namespaces we subscribe to for each user
         */
        private suspend fun subscribe(
            currentUser: User, circle: Circle, watchedUser: User? = null,
            namespaces: List<MQTTTopicNamespace>
        ) {
            // Failures are reported to Crashlytics and logged, not rethrown, so callers such as
            // resubscribe carry on.
            try {
                val topics = mutableListOf<MQTTTopic>()

                if (watchedUser != null) {
                    namespaces.forEach {
                        topics.add(MQTTTopic(watchedUser.id, circle.id, it))
                    }
                } else {
                    // Without a watched user, the list starts with the current user's own
                    // DEBUG_EVENT topic and adds every namespace for each member not equal to
                    // currentUser. For three users and two namespaces that gives 1 + 2 × 2 = 5
                    // topics.
                    topics.add(MQTTTopic(currentUser.id, circle.id, MQTTTopicNamespace.DEBUG_EVENT))
                    for (user in circle.getUsers()) {
                        if (user != currentUser) {
                            namespaces.forEach {
                                topics.add(MQTTTopic(user.id, circle.id, it))
                            }
                        }
                    }
                }
                val topicsPath = topics.map { it.path }
                MqttManager.subscribe(app, currentUser, circle, topicsPath)
            } catch (ex: Exception) {
                CrashlyticsManager.logException(ex)
                Logger.error(ex)
            }
        }

        /**
         * @param watchedUser If it is null, we unsubscribe from multiple users, that are in that circle.
         * If it is not null, it means that we know who inside the circle, we want to subscribe to,
         * so we only unsubscribe to that user.
         * @param namespaces The namespaces we unsubscribe from for each user
         */
        private suspend fun unsubscribe(
            currentUser: User, circle: Circle, watchedUser: User? = null,
            namespaces: List<MQTTTopicNamespace>
        ) {
            Logger.debug("unsubscribe called from circle ${circle.name} stacktrace: $stackTrace")
            try {
                val topics = mutableListOf<MQTTTopic>()

                if (watchedUser != null) {
                    namespaces.forEach {
                        topics.add(MQTTTopic(watchedUser.id, circle.id, it))
                    }
                } else {
                    // Unlike subscribe, no DEBUG_EVENT topic is built here, so three users and two
                    // namespaces give 2 × 2 = 4 paths.
                    for (user in circle.getUsers()) {
                        if (user != currentUser) {
                            namespaces.forEach {
                                topics.add(MQTTTopic(user.id, circle.id, it))
                            }
                        }
                    }
                }

                val topicsPath = topics.map { it.path }
                MqttManager.unsubscribe(topicsPath, circle)
            } catch (ex: Exception) {
                CrashlyticsManager.logException(ex)
                Logger.error(ex)
            }
        }
    }
}
