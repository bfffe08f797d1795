/*
 * Makes one attempt to publish a stream event over MQTT to a target user's topic, with an optional
 * circle, and reports the outcome through the caller's suspended continuation. invoke checks that
 * the sender is still the current user, works out the event context if the shared refs lack it,
 * checks the network and the foreground service, then publishes, retrying once on errors that
 * aren't network errors. After a successful publish it records the upstreamed location, battery
 * state and movement activity in Preferences, then stores the send status through
 * SentEventsManager. contextId, contextType and eventSentSuccessfully are Ref holders shared with
 * the caller, so values written here outlive this object.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.accounts.NetworkErrorException
import android.database.sqlite.SQLiteConstraintException
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import net.obvolio.familytracker.api.manager.SentEventsManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.app.data.database.entity.SentEvent
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.ContextCannotBeAssignedException
import net.obvolio.familytracker.service.mqtt.ContextIncorrectException
import net.obvolio.familytracker.service.mqtt.ContextType
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.MQTTTopic
import net.obvolio.familytracker.service.mqtt.MQTTTopicNamespace
import net.obvolio.familytracker.service.mqtt.MqttEventManager
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.service.mqtt.MqttManager.MQTTPublishException
import net.obvolio.familytracker.service.mqtt.StreamEvent
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils

/**
 * Each exit path checks isCompleted before resuming the continuation, so it is resumed at most
 * once.
 */
class PublishAttempt(private val senderUser: User,
        private val continuation: CancellableContinuation<Boolean>, private val messageData: String,
        private val circleId: String?,
        private val date: Date,
        private val isResending: Boolean, private val targetUserId: String,
        private val topicNamespace: MQTTTopicNamespace,
        private val contextId: Ref.ObjectRef<Long?>,
        private val contextType: Ref.ObjectRef<ContextType?>,
        private val time: Long,
        private val canSkipRunningForegroundService: Boolean,
        private val eventSentSuccessfully: Ref.BooleanRef,
        private val mqttEventType: MQTTEventType,
        private val eventType: String) {

    /**
     * Returns true when the attempt is dropped or ends in a caught exception: user changed,
     * context errors, circle no longer held, MQTTPublishException or SQLiteConstraintException.
     * Returns false once a publish call has returned, whether that result was true or false.
     */
    suspend operator fun invoke(): Boolean {
        try {
            // The event was queued for the sender, so if the signed-in user differs it is dropped
            // and the waiter gets false.
            if (senderUser != currentUser) {
                Logger.error("User changed, a pending mqtt event will be ignored!")
                if (!continuation.isCompleted) {
                    continuation.resume(false)
                }
                return true
            }
            Logger.debug(
                    "DataStreamSender got the lock to send " + "\n" + "message: " + messageData + " " + ",circleId = " + circleId + "\n" + "}, date = " + date + ", " + "resend = " + isResending)
            // Topic where the message will be send
            val topic = MQTTTopic(targetUserId, circleId, topicNamespace)

            Logger.debug(
                    "DataStreamSender is trying to publish" + "\n" + " message: " + messageData + "\n" + " topic: " + topic.path + "" + ", date = " + date + ", resend = " + isResending)

            // The context is looked up only when either ref is empty, and the result is written
            // back into the shared refs, so a later attempt with the same refs skips the lookup.
            if (contextId.element == null || contextType.element == null) {
                // Any failure in here, a missing id or type included, is reported as a context error
                try {
                    val context = MqttEventManager.getContext(
                            targetUserId = targetUserId,
                            circleId = circleId,
                            isResending = isResending,
                            messageData = messageData,
                            time = time
                    )

                    // A null context clears both refs, and the checks below then throw.
                    contextId.element = context?.first
                    contextType.element = context?.second

                    if (contextId.element == null) {
                        throw MQTTPublishException(Exception("Can't get the contextId of the event!"))
                    } else if (contextType.element == null) {
                        throw MQTTPublishException(Exception("Can't get the contextType of the event!"))
                    }
                } catch (ex: ContextIncorrectException) {
                    Logger.error(
                            "ContextIncorrectException error for message: " + messageData + " ," + "circleId = " + circleId + "" + ", date = " + date)
                    if (!continuation.isCompleted) {
                        continuation.resume(false)
                    }
                    return true
                } catch (ex: ContextCannotBeAssignedException) {
                    Logger.error(
                            "ContextCannotBeAssignedException error for message: " + messageData + " ," + "circleId = " + circleId + "" + ", date = " + date)
                    if (!continuation.isCompleted) {
                        continuation.resume(false)
                    }
                    return true
                } catch (ex: Exception) {
                    // This also catches the MQTTPublishException thrown just above for a missing
                    // id or type and rewraps it with this generic message.
                    throw MQTTPublishException(Exception("An error while getting the context of mqtt event!"))
                }
            }

            // A missing network is thrown as MQTTPublishException, so it reaches the failed-event
            // path below.
            if (!NetworkUtils.isNetworkAvailable()) {
                throw MQTTPublishException(NetworkErrorException("No internet connection when trying to publish messages to MQTT!"))
            }

            // Waits at most 7000 ms, and a timeout gives a null result.
            val result = withTimeoutOrNull(7000) {
                waitForMqttForegroundService(
                        canSkipRunningForegroundService = canSkipRunningForegroundService,
                        mqttEventType = mqttEventType,
                        messageData = messageData
                )
            }

            // When skipping the service is allowed, a null result is ignored and publishing goes
            // on.
            if (result == null && !canSkipRunningForegroundService) {
                val e = Exception("Timeout when trying to start foreground service")
                CrashlyticsManager.logException(e)
                throw MQTTPublishException(e)
            }

            // The non-null assertions hold because the context block above either filled both refs
            // or left invoke.
            val fullMessage = StreamEvent.createFullMessage(
                    time = time, contextId = contextId.element!!, contextType = contextType.element!!, messageData = messageData
            )

            val published = try {
                // Publishes unless a circle is given that the current user no longer has. With
                // circleId null it always publishes. With a circle the user has left, the waiter
                // gets false and nothing is sent or stored.
                if (!(circleId != null && !DataStreamSender.checkCurrentUserHasCircle(circleId))) {
                    MqttManager.publish(app, senderUser, fullMessage, topic)
                } else {
                    if (!continuation.isCompleted) {
                        continuation.resume(false)
                    }
                    return true
                }
            } catch (ex: Exception) {
                // Network errors are not retried and go straight to the failed-event path.
                if (ex is NetworkErrorException){
                    throw MQTTPublishException(ex)
                } else {
                    Logger.debug(
                            "Failed when publishing event : " + fullMessage + " on topic: " + topic + " as first attemp with error " + ex + "\nWe wanna try sending it again! pray to pass \uD83D\uDE4F")
                    // Second and last try, with the same circle check. An exception thrown here
                    // leaves invoke unless it is one of the two types caught at the end.
                    if (!(circleId != null && !DataStreamSender.checkCurrentUserHasCircle(circleId))) {
                        MqttManager.publish(app, senderUser, fullMessage, topic)
                    } else {
                        if (!continuation.isCompleted) {
                            continuation.resume(false)
                        }
                        return true
                    }
                }
            }

            // The status is stored below only when circleId is non-null.
            val status = if (published) SentEvent.STATUS_SENT else SentEvent.STATUS_FAILED

            // Written before the continuation resumes, so the caller can read it once it wakes.
            eventSentSuccessfully.element = published

            // The upstreamed location is saved only if the coordinates can be read from the raw
            // message data.
            if (published && mqttEventType.containsLocation()) {
                val latLangFromMessage = StreamEvent.getLatLangFromMessage(messageData)
                if (latLangFromMessage != null) {
                    Preferences.setUpstreamedLocation(
                            LocationEvent(Date(time), latLangFromMessage, null, null))
                }

            }
            if (published && mqttEventType.namespace == MQTTTopicNamespace.BATTERY_STATE){
                val batteryStateFromMessage = StreamEvent.getBatteryStateFromMessage(
                        messageData
                )
                if (batteryStateFromMessage != null) Preferences.setUpstreamedBatteryState(
                        batteryStateFromMessage
                )
            }
            if (published) {
                // Update user activity in preferences
                contextType.element?.let {
                    val activity = MovementActivity.getBy(it)
                    activity?.let { activity ->
                        Preferences.getMostRecentPublishedUserMovementActivity().let {
                            // Stored when nothing is saved yet, or when this event is newer and
                            // has a different activity. For example, a saved entry at time 1000 is
                            // replaced by an event at 2000 with another activity, but not by one
                            // at 900 or one with the same activity.
                            if (it == null || time > it.first.time && it.second != activity) {
                                Preferences.setMostRecentPublishedUserMovementActivity(
                                        activity, Date(time))
                            }
                        }
                    }
                }
            }

            // The waiter resumes before the database write, so a constraint failure in that write
            // can't change the reported result.
            if (!continuation.isCompleted) {
                continuation.resume(published)
            }


            if (circleId != null) {
                // A SQLiteConstraintException from this write is handled at the end, where the
                // continuation is already completed.
                SentEventsManager.insertOrUpdate(targetUserId, circleId, mqttEventType, messageData, time, contextId.element, contextType.element!!, status)
            }
            return false
        } catch (ex: MQTTPublishException) {
            Logger.error("Failed when publishing a message with type $eventType and event time is ${Date(time)}", ex)
            // The failed event is stored in a coroutine launched on app and not awaited, so the
            // waiter is resumed without waiting for that write.
            if (circleId != null) app.launch {
                insertFailedSentEvent(
                        targetUserId = targetUserId,
                        circleId = circleId,
                        mqttEventType = mqttEventType,
                        messageData = messageData,
                        time = time,
                        contextId = contextId.element,
                        contextType = contextType.element
                )
            }
            if (!continuation.isCompleted) {
                continuation.resume(false)
            }
            return true
        } catch (ex: SQLiteConstraintException) {
            Logger.error("Failed when saving an MQTT event to db", ex)
            if (!continuation.isCompleted) {
                continuation.resume(false)
            }
            return true
        }
    }

}
