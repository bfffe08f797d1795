/*
 * Publishes one MQTT event under a shared mutex, limits the attempt to 20 seconds, and reports
 * failure through the caller's continuation. When a user exists, it waits on
 * DataStreamSender.sendingInternalMutex and runs PublishAttempt inside withTimeoutOrNull. On
 * timeout it logs, may run handlePublishTimeout, stores the event through SentEventsManager as
 * sent or failed, and resumes with false. The Ref holders for contextId, contextType and
 * sendingSucceededAfterTimeout are shared with PublishAttempt, so values placed in them during the
 * attempt can still be read after a timeout.
 */
package net.obvolio.familytracker.broadcastreceiver

import java.util.Date

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

import net.obvolio.familytracker.api.manager.SentEventsManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.SentEvent
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.service.mqtt.ContextType
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.MQTTTopicNamespace
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger

internal class SendWithTimeout(
    private val messageData: String,
    private val circleId: String?,
    private val date: Date,
    private val isResending: Boolean,
    private val continuation: CancellableContinuation<Boolean>,
    private val contextId: Ref.ObjectRef<Long?>,
    private val contextType: Ref.ObjectRef<ContextType?>,
    private val targetUserId: String,
    private val topicNamespace: MQTTTopicNamespace,
    private val time: Long,
    private val canSkipRunningForegroundService: Boolean,
    private val mqttEventType: MQTTEventType,
    private val eventType: String
) {
    
    /**
     * The result is not returned. It reaches the caller only through continuation, and each
     * failure path here resumes it with false.
     */
    suspend operator fun invoke() {
        try {
            if (currentUser != null) {
                // The user is captured once, so the attempt and the later isConnected check use
                // the same user object.
                val user = currentUser!!
                // This only logs. The isLocked check is a hint, and withLock below still waits for
                // the current holder.
                if (DataStreamSender.sendingInternalMutex.isLocked)
                    Logger.debug(
                        """
                                DataStreamSender waiting the lock to publish 
                                message: $messageData ,circleId = $circleId
                                }, date = $date, resend = $isResending
                            """.trimIndent()
                    )
                
                // The timeout starts inside the lock, so the 20-second limit covers only this
                // attempt and not time spent waiting behind other sends.
                DataStreamSender.sendingInternalMutex.withLock {
                    // This starts false. It is handed to PublishAttempt and read after a timeout
                    // to choose the stored status.
                    val sendingSucceededAfterTimeout = Ref.BooleanRef()
                    // The limit is 20000 ms. When it expires, the running attempt is cancelled.
                    val publishAttemptResult = withTimeoutOrNull(20000) {
                        PublishAttempt(
                            user,
                            continuation,
                            messageData,
                            circleId,
                            date,
                            isResending,
                            targetUserId,
                            topicNamespace,
                            contextId,
                            contextType,
                            time,
                            canSkipRunningForegroundService,
                            sendingSucceededAfterTimeout,
                            mqttEventType,
                            eventType
                        )()
                    }
                    // A null result means the publish attempt timed out
                    if (publishAttemptResult == null) {
                        val errorMessage =
                            "Timeout when trying to publish an mqtt event!, but there is good internet connection and there is connection with mqtt broker, App in foreground: ${app.isForegrounded}"
                        CrashlyticsManager.logException(Exception(errorMessage))
                        Logger.error(errorMessage)
                        val skipped = "Skipped after timeout"
                        Logger.debug(skipped)
                        
                        // The timeout handler runs only when the remote flag is on and the broker
                        // still reports this user as connected. It has its own 20-second limit and
                        // still runs inside the mutex.
                        if (RemoteConfigManager.detectTimeOutErrorWhenPublishingMqttEventEnabled)
                            if (MqttManager.isConnected(user)) {
                                withTimeoutOrNull(20000) {
                                    handlePublishTimeout(errorMessage)
                                }
                            }
                        
                        // For example, if the flag was set true during the attempt, the event is
                        // stored as STATUS_SENT while the caller still receives false.
                        val eventStatus =
                            if (sendingSucceededAfterTimeout.element) {
                                SentEvent.STATUS_SENT
                            } else {
                                SentEvent.STATUS_FAILED
                            }
                        // The values are copied out of the Ref holders so that the null checks
                        // below smart-cast them to non-null.
                        val eventContextId = contextId.element
                        val eventContextType = contextType.element
                        // A record is written only when the context id, context type and circle
                        // are all known. Otherwise nothing is stored.
                        if (
                            eventContextId != null
                            && eventContextType != null
                            && circleId != null
                        ) {
                            Logger.debug("Inserting to db after " + skipped + " with status = " + eventStatus)
                            SentEventsManager.insertOrUpdate(
                                targetUserId,
                                circleId,
                                mqttEventType,
                                messageData,
                                time,
                                eventContextId,
                                eventContextType,
                                eventStatus
                            )
                        }
                        
                        // This is an extra diagnostic only and does not change the outcome.
                        if (!app.canRunBackgroundService()) {
                            CrashlyticsManager.logException(Exception("The foreground service isn't running"))
                        }
                        // The continuation is also held by PublishAttempt, and resuming an already
                        // completed continuation throws. The isCompleted check prevents that.
                        if (!continuation.isCompleted) continuation.resume(false)
                    }
                }
            } else {
                Logger.debug("Can't send the MQTT message -> date: $date, circleId = $circleId, message = $messageData because there's not current user!")
                // Without a user, nothing is attempted and the caller gets false at once.
                if (!continuation.isCompleted) continuation.resume(false)
            }
        } catch (e: Exception) {
            // Any exception from the lock, the publish or the database calls is logged here and
            // reported to the caller as false.
            CrashlyticsManager.logException(e)
            Logger.error(e)
            if (!continuation.isCompleted) continuation.resume(false)
        }
    }
}
