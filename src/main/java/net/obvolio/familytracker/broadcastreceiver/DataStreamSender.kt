/*
 * Turns send requests into Intents that carry an event's fields, then reads those Intents back in
 * sendInternal to publish them over MQTT. send runs under sendingMutex and checks the member
 * state, the data-sharing flag, the event time against the timeline clock and the duplicate-skip
 * rules before it builds the intent. When the app cannot run a background service, sendInternal
 * and startForegroundServiceForMqtt wait on startMqttServiceChannel for a readiness boolean that
 * arrives through an ACTION_MQTT_SERVICE_READY intent. Member states and circles are cached in
 * fields and reloaded on a miss. A Timer schedules stopping the MQTT foreground service and
 * records when that stop is due.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.content.Intent
import java.util.Date
import java.util.Timer
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.SentEventsManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.AppExecutors
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.MemberState
import net.obvolio.familytracker.app.data.database.entity.SentEvent
import net.obvolio.familytracker.app.manager.StickyNotificationManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.cancelThenPurge
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.ContextType
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService
import net.obvolio.familytracker.service.mqtt.MQTTTopicNamespace
import net.obvolio.familytracker.service.mqtt.StreamEvent
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

object DataStreamSender {
    /**
     * The action name and extra key by which sendInternal recognises a readiness notice rather
     * than an event to publish.
     */
    private const val KEY_MQTT_SERVICE_READY = "mqttServiceReady"
    private const val ACTION_MQTT_SERVICE_READY = "ACTION_MQTT_SERVICE_READY"

    private const val intervalMultiplier = 1.5f
    private const val maxRetryIntervalMillis = 30000L
    private const val initialConnectIntervalMillis = 500.0
    /**
     * This is 180000 ms. An identical speed or driving event whose nearest earlier sent copy is
     * younger than this is skipped.
     */
    private const val TIME_DIFFERENCE_TO_SKIP_SAME_LOCATIONS_MILLIS = 3 * 60 * 1000L
    /**
     * 180000 ms stop delay, chosen in cancelMQTTForegroundService when the reported speed is above
     * 10.
     */
    private const val DELAY_TO_STOP_MOVING_FOREGROUND_SERVICE = 3 * 60 * 1000L

    /**
     * Default stop delay, and also the lowest delay cancelMQTTForegroundService will use when it
     * reuses an already scheduled stop.
     */
    const val DELAY_TO_STOP_MQTT_FOREGROUND_SERVICE = 20000L
    private const val DISABLED = false
    private const val skipFromSenderCoroutine = true

    /**
     * Cache filled by getMemberState on a lookup miss; clearMembersStates sets it back to null so
     * the next lookup reloads.
     */
    private var memberStates: List<MemberState>? = null
    /**
     * Cache filled by checkCurrentUserHasCircle whenever a circle id is not found in it.
     */
    private var userCircles: List<Circle>? = null

    internal var numberOfFailedEventSend: Int = 0
    /**
     * Held for the whole body of send, so concurrent calls to send run one after another.
     */
    private val sendingMutex = Mutex()
    internal val sendingInternalMutex = Mutex()
    /**
     * Unlimited capacity, so trySend never fails for lack of space. Each value is taken by exactly
     * one receiver. A value offered while nothing is waiting stays buffered until the next
     * receive.
     */
    private val startMqttServiceChannel = Channel<Boolean>(Channel.UNLIMITED)

    fun clearMembersStates() {
        memberStates = null
    }

    /**
     * Returns false for a null intent, a missing action, an unknown or disabled namespace, missing
     * required extras, or any exception thrown before suspending. Readiness intents are forwarded
     * to the channel and return true. For event intents, the result is whatever the launched
     * coroutine resumes the continuation with.
     */
    internal suspend fun sendInternal(intent: Intent?, canSkipRunningForegroundService: Boolean = false): Boolean {
        if (intent == null) {
            return false
        }

        if (intent.action == null) {
            return false
        }

        try {
            // A readiness intent must carry extras that contain the readiness key; otherwise it is
            // rejected.
            if (intent.action == ACTION_MQTT_SERVICE_READY) {
                if (intent.extras != null) {
                    if (!intent.extras!!.containsKey(KEY_MQTT_SERVICE_READY)) {
                        return false
                    }
                    onMqttServiceReadyToPublishData(intent.extras!!.getBoolean(KEY_MQTT_SERVICE_READY))
                    return true
                }
                return false
            }

            // Any action that maps to no topic namespace is rejected here.
            val mqttTopicNamespace = MQTTTopicNamespace.getByLocalBroadcastActionName(intent.action!!)
                ?: return false
            if (!mqttTopicNamespace.enabled) {
                return false
            }

            // it is valid event
            val publishedByUserId = intent.extras?.getString("USER_ID") ?: return false
            val circleId = intent.extras?.getString("CIRCLE_ID")
            val messageToPublish = intent.extras?.getString("MESSAGE_TO_PUBLISH") ?: return false
            val eventTypeName = intent.extras?.getString("eventType") ?: return false
            // Bundle.getLong gives 0 for a missing key, so this return runs only when the extras
            // are null; an intent without "time" goes on with time 0.
            val time = intent.extras?.getLong("time") ?: return false
            // These extras are read only when the key is present, because getLong and getInt would
            // otherwise report 0 instead of absence.
            val contextId =
                if (intent.extras?.containsKey("contextId") == true) intent.extras?.getLong("contextId") else null
            val contextType = if (intent.extras?.containsKey("contextType") == true) {
                intent.extras?.getInt("contextType")?.let { ContextType.getById(it) }
            } else {
                null
            }
            // valueOf throws for an unknown name, and the catch below turns that into false.
            val mqttEventType = MQTTEventType.valueOf(eventTypeName)
            val isResend = intent.extras?.containsKey("isResend") == true &&
                    intent.extras?.getBoolean("isResend") == true

            val sentDate = Date(time)
            // A resend that carries a contextType must also carry contextId; otherwise the !!
            // throws and the handler returns false.
            if (isResend && contextType != null) {
                val fullMessage = StreamEvent.createFullMessage(time, contextId!!, contextType, messageToPublish)
                Logger.debug("Pending message will be sent: $fullMessage")
            }
            Logger.debug("Initialize sending message using MQTT-> date: $sentDate, circleId = $circleId, message = $messageToPublish")

            // The caller stays suspended until the coroutine launched on the MQTT executor resumes
            // the continuation.
            return suspendCancellableCoroutine { continuation ->
                app.launch(AppExecutors.mqttExecutor.asCoroutineDispatcher()) {
                    // When the app cannot run a background service, this waits for one readiness
                    // value. A false value ends the send with false.
                    if (!app.canRunBackgroundService()) {
                        // wait until the MQTT service reports whether it is ready
                        Logger.debug("waiting for mqtt to be connected...")
                        val serviceReady = startMqttServiceChannel.receive()
                        if (!serviceReady) {
                            continuation.resume(false)
                            return@launch
                        }
                    }

                    // The continuation is passed along, so the result of sendInternal comes from
                    // this call. contextId and contextType are wrapped in Ref.ObjectRef cells
                    // before being handed over.
                    SendWithTimeout(
                        messageToPublish,
                        circleId,
                        sentDate,
                        isResend,
                        continuation,
                        Ref.ObjectRef<Long?>().apply { element = contextId },
                        Ref.ObjectRef<ContextType?>().apply { element = contextType },
                        publishedByUserId,
                        mqttTopicNamespace,
                        time,
                        canSkipRunningForegroundService,
                        mqttEventType,
                        eventTypeName
                    )()
                }
            }
        } catch (e: Exception) {
            CrashlyticsManager.logException(e)
            Logger.error(e)
            return false
        }
    }

    /**
     * Decides whether an event is a duplicate by comparing it with stored sent events, using a
     * separate rule for each group of event types.
     */
    private suspend fun shouldSkipSendingMessage(
        targetUserId: String,
        circleId: String,
        messageData: String,
        mqttEventType: MQTTEventType,
        time: Long
    ): Boolean {
        // For these one-off events, the send is skipped only when an event with the same user,
        // circle, message and time is already stored with status SENT.
        when (mqttEventType) {
            MQTTEventType.BATTERY_LOW,
            MQTTEventType.PLACE_ENTERED,
            MQTTEventType.PLACE_EXITED,
            MQTTEventType.CHECK_IN_UPDATED -> {
                // skip if the very same event was already sent
                val sentEvent = SentEventsManager.getBy(targetUserId, circleId, messageData, time, SentEvent.STATUS_SENT)
                return sentEvent != null
            }
            // Example: the last sent state "on" at t=100 and a new "on" at t=200 gives skip, while
            // a new "off" is sent. Any sent event after the new time always gives skip.
            MQTTEventType.LOCATION_SHARING_UPDATED,
            MQTTEventType.DATA_SHARING_UPDATED,
            MQTTEventType.BATTERY_STATE_UPDATED,
            MQTTEventType.BATTERY_SAVER_MODE_UPDATED,
            MQTTEventType.WIFI_STATE_UPDATED,
            MQTTEventType.PHYSICAL_ACTIVITY_PERMISSION_UPDATED,
            MQTTEventType.BATTERY_OPTIMIZATION_STATE_UPDATED -> {
                // a newer state was already sent, or the latest sent state is the same
                val mostRecentSentEvent =
                    SentEventsManager.getMostRecentSentEventAfterTime(targetUserId, circleId, mqttEventType, time)
                if (mostRecentSentEvent != null) {
                    return true
                }
                val nearestSentEvent =
                    SentEventsManager.getNearestSentEventBeforeTimeIncluded(targetUserId, circleId, mqttEventType, time)
                return nearestSentEvent != null && messageData == nearestSentEvent.message
            }
            // Example: the same message sent at t=1000000 and a new one at t=1150000 differ by
            // 150000 ms, which is under 180000, so the new one is skipped.
            MQTTEventType.SPEED_LIMIT,
            MQTTEventType.HIGH_SPEED_LIMIT,
            MQTTEventType.HARD_BRAKING,
            MQTTEventType.RAPID_ACCELERATION -> {
                // skip the same event sent shortly before
                val nearestSentEvent =
                    SentEventsManager.getNearestSentEventBeforeTimeIncluded(targetUserId, circleId, mqttEventType, time)
                if (nearestSentEvent != null) {
                    val isRecent = time - nearestSentEvent.time < TIME_DIFFERENCE_TO_SKIP_SAME_LOCATIONS_MILLIS
                    if (messageData == nearestSentEvent.message && isRecent) {
                        return true
                    }
                }
                return false
            }
            // These event types, and every type not listed above, are never skipped.
            MQTTEventType.SIGN_IN_STATUS_UPDATED -> return false
            else -> return false
        }
    }

    /**
     * The result of trySend is ignored; with unlimited capacity it only fails on a closed channel.
     */
    private fun onMqttServiceReadyToPublishData(mqttServiceReady: Boolean) {
        Logger.debug("Offering mqttServiceReady = $mqttServiceReady")
        startMqttServiceChannel.trySend(mqttServiceReady)
    }

    /**
     * Returns true at once when the app can run a background service. Otherwise it starts the
     * service and suspends until a readiness value arrives.
     */
    suspend fun startMqttForegroundServiceIfNeeded(): Boolean {
        val canRunForegroundService = app.canRunBackgroundService()
        if (canRunForegroundService) {
            Logger.debug("App is in foreground so no need to run a foreground service!")
            return true
        }
        return coroutineScope {
            // canRunForegroundService is always false here, because the true case returned above.
            startForegroundServiceForMqtt(canRunForegroundService)
        }
    }

    /**
     * Starts the MQTT foreground service and waits for the readiness it reports.
     */
    private suspend fun startForegroundServiceForMqtt(canRunForegroundService: Boolean): Boolean {
        MQTTForegroundService.start(checkCanRunBackgroundService = canRunForegroundService)
        // This may take a value that was buffered before the service was started.
        return startMqttServiceChannel.receive()
    }

    /**
     * Returns without scheduling when the location-accuracy sticky notification is on. Example:
     * with speed at or below 10 and a stop already due in 50000 ms, that delay is kept. With the
     * stop due in 5000 ms, or already past, the delay becomes 20000.
     */
    internal fun cancelMQTTForegroundService(eventType: MQTTEventType, message: String) {
        if (StickyNotificationManager.isLocationAccuracyStickyNotificationEnabled()) return

        val speed = if (eventType == MQTTEventType.LOCATION_UPDATED) StreamEvent.getSpeedFromMessageData(message)
        else null
        var delayToStopFeature: Long? = null
        if (speed != null && speed > 10) {
            delayToStopFeature = DELAY_TO_STOP_MOVING_FOREGROUND_SERVICE
        } else if (nextDateTimeToCancelForegroundService != null) {
            val currentTime = (TimelineManager.getDate() ?: Date()).time
            delayToStopFeature = nextDateTimeToCancelForegroundService!! - currentTime
            if (delayToStopFeature!! <= DELAY_TO_STOP_MQTT_FOREGROUND_SERVICE) {
                delayToStopFeature = DELAY_TO_STOP_MQTT_FOREGROUND_SERVICE
            }
        }

        cancelMqttForegroundServiceAfterDelay(delayToStopFeature ?: DELAY_TO_STOP_MQTT_FOREGROUND_SERVICE)
    }

    private var stopMovingServiceTimer = Timer()
    /**
     * Absolute time in ms at which the scheduled stop is due. It uses the TimelineManager date
     * when there is one and the device clock otherwise.
     */
    var nextDateTimeToCancelForegroundService: Long? = null

    private var stopMqttServiceTimer = Timer()

    fun cancelMqttForegroundServiceAfterDelay(delayMillis: Long? = null) {
        val delay = delayMillis ?: DELAY_TO_STOP_MQTT_FOREGROUND_SERVICE
        // A cancelled java.util.Timer cannot schedule again, so a fresh Timer replaces it. Each
        // call therefore replaces the pending stop.
        stopMqttServiceTimer.cancelThenPurge()
        stopMqttServiceTimer = Timer()
        stopMqttServiceTimer.schedule(CancelMqttForegroundServiceTask(), delay)
        val currentTime = (TimelineManager.getDate() ?: Date()).time
        nextDateTimeToCancelForegroundService = currentTime + delay
    }

    /**
     * Matches on both userId and circleId. On a miss it replaces the cache with a fresh load, even
     * a null one, and returns null if the member is still absent.
     */
    private suspend fun getMemberState(targetUserId: String?, sourceCircleId: String?): MemberState? {
        val result = memberStates?.firstOrNull { it.userId == targetUserId && it.circleId == sourceCircleId }
        if (result != null) {
            return result
        }

        val memberStates = MemberStateManager.getMemberStatesAllImmediately()
        this@DataStreamSender.memberStates = memberStates

        return memberStates?.firstOrNull { it.userId == targetUserId && it.circleId == sourceCircleId }
    }

    /**
     * Returns true if the current user belongs to the circle with the given id.
     * The cached circles are checked first, then reloaded if the circle is not found.
     */
    internal suspend fun checkCurrentUserHasCircle(sourceCircleId: String?): Boolean {
        val result = userCircles?.firstOrNull { it.id == sourceCircleId }
        if (result != null) {
            return true
        }

        // The cache is replaced even when the id is still missing, so an unknown id triggers a
        // reload on every call.
        val userCircles = CircleManager.getAllCirclesImmediately()
        this@DataStreamSender.userCircles = userCircles

        return userCircles?.firstOrNull { it.id == sourceCircleId } != null
    }

    /**
     * Returns false when the member state is missing, data sharing is off, the event time is
     * rejected, the event is a duplicate, or anything throws. Otherwise it returns the result of
     * sendMessageAndTrackResult.
     */
    suspend fun send(
        actionName: String,
        targetUserId: String?,
        circleId: String?,
        eventType: MQTTEventType,
        time: Long,
        contextId: Long?,
        contextType: ContextType?,
        message: String,
        resend: Boolean = false,
        canSkipRunningForegroundService: Boolean = false,
    ): Boolean {
        // Locked before the try, so the unlock in finally runs only after the lock was actually
        // taken.
        sendingMutex.lock()
        try {
            val currentMemberState = getMemberState(targetUserId, circleId)
            if (currentMemberState == null) {
                Logger.debug("currentMemberState is null!")
                return false
            }

            // DATA_SHARING_UPDATED still passes when sharing is off.
            if (eventType != MQTTEventType.DATA_SHARING_UPDATED && !currentMemberState.isAppDataSharingEnabled) {
                Logger.debug("Ignore publishing the event because data sharing if OFF!")
                return  false
            }

            // The time checks run only when TimelineManager has a date.
            val currentTime = TimelineManager.getDate()
            if (currentTime != null) {
                try {
                    // 900000 ms is 15 minutes since the last config pull. withTimeoutOrNull caps
                    // the refresh at 3000 ms and returns null on timeout rather than throwing, so
                    // the send goes on.
                    if (currentTime.time - Preferences.lastCallingAppConfigTimeTime > 900000L) {
                        withTimeoutOrNull(3000) {
                            pullAppConfigurationsForSend()
                        }
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }

                if (time - currentTime.time > DateUtils.ONE_MINUTE_IN_MILLIS) { // the event time is more than one minute in the future
                    CrashlyticsManager.log("System clock restarted = ${Preferences.isSystemClockRestartedWithoutGettingNewTimeData}")
                    CrashlyticsManager.log("Time changed by user = ${Preferences.isUserChangedTimeWithoutGettingAppConfig}")
                    CrashlyticsManager.log("TimelineManager.getDate() = ${currentTime}")
                    CrashlyticsManager.log("Date() = ${Date()}")
                    CrashlyticsManager.log("Event timestamp = ${Date(time)}")
                    CrashlyticsManager.log("Event which come from the future is = $eventType, message: ${message}, resend: $resend")
                    val lastRegisteredTimeData = Preferences.lastRegisteredTimeData
                    CrashlyticsManager.log("TimeData is:1- System clock = ${lastRegisteredTimeData?.systemClock} \n 2- UTC time= ${lastRegisteredTimeData?.utcTime} \n 3- Unix time = ${lastRegisteredTimeData?.unixTime}")
                    CrashlyticsManager.log("DataStreamSender received an event from the future!")
                    val exception = Exception("DataStreamSender received an event from the future!")
                    CrashlyticsManager.logException(exception)
                    Logger.error(exception)

                    try {
                        withTimeoutOrNull(3000) {
                            pullAppConfigurationsAgain()
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    }

                    return false
                }

                // Example: current time 100000000 and event time 15000000 differ by 85000000,
                // which is over 84600000, so the event is rejected.
                if (currentTime.time - time > 84600000L) { // the event time is more than 23.5 hours in the past
                    CrashlyticsManager.log("System clock restarted = ${Preferences.isSystemClockRestartedWithoutGettingNewTimeData}")
                    CrashlyticsManager.log("Time changed by user = ${Preferences.isUserChangedTimeWithoutGettingAppConfig}")
                    CrashlyticsManager.log("TimelineManager.getDate() = ${currentTime}")
                    CrashlyticsManager.log("Date() = ${Date()}")
                    CrashlyticsManager.log("Event timestamp = ${Date(time)}")
                    CrashlyticsManager.log("it is old time = $eventType, message: ${message}, resend: $resend")
                    val lastRegisteredTimeData = Preferences.lastRegisteredTimeData
                    CrashlyticsManager.log("TimeData is:1- System clock = ${lastRegisteredTimeData?.systemClock} \n 2- UTC time= ${lastRegisteredTimeData?.utcTime} \n 3- Unix time = ${lastRegisteredTimeData?.unixTime}")
                    val exception = Exception("DataStreamSender received an event that had triggered more than 1 day!, current time = ${Date(currentTime.time)}, event time = ${Date(time)}, Resend $resend")
                    CrashlyticsManager.logException(exception)

                    // Unlike the branch above, this refresh has no local catch; an exception from
                    // it reaches the outer handler, which also returns false.
                    withTimeoutOrNull(3000) {
                        pullAppConfigurationsAndLogErrors()
                    }

                    return false
                }
            }

            // The duplicate rules need both ids, so events without a circle or user skip this
            // check.
            if (circleId != null && targetUserId != null) {
                val shouldSkipThisMessage = shouldSkipSendingMessage(targetUserId, circleId, message, eventType, time)
                if (shouldSkipThisMessage) {
                    Logger.debug("message $message with event $eventType at ${Date(time)} for circle $circleId is skipped!")
                    // A skipped resend is deleted from the stored events so it is not retried.
                    if (resend) {
                        Logger.debug("message is pending & skipped! -> we need to delete it from db.")
                        SentEventsManager.deleteBy(targetUserId, circleId, message, time)
                    }
                    return false
                }
            }

            // The extra keys match those read in sendInternal. contextId and contextType are added
            // only when non-null, which matches the containsKey checks there.
            val intent = Intent(actionName)
            intent.putExtra("USER_ID", targetUserId)

            if (circleId != null) {
                intent.putExtra("CIRCLE_ID", circleId)
            }

            intent.putExtra("eventType", eventType.name)
            intent.putExtra("MESSAGE_TO_PUBLISH", message)
            intent.putExtra("time", time)
            intent.putExtra("isResend", resend)
            if (contextId != null) {
                intent.putExtra("contextId", contextId)
            }
            if (contextType != null) {
                intent.putExtra("contextType", contextType.contextTypeId)
            }

            // The send itself runs on the Default dispatcher while sendingMutex stays held.
            return withContext(Dispatchers.Default) {
                sendMessageAndTrackResult(intent, canSkipRunningForegroundService, time, message, resend, circleId)
            }
        } catch (e: Throwable) {
            // Any other throwable ends in false after logging; cancellation of the caller is
            // rethrown. Only a timeout also sets isSentLastEvent.
            if (e is TimeoutCancellationException) {
                isSentLastEvent = true
            } else if (e is CancellationException) {
                throw e
            }

            Logger.error(Exception(e.stackTraceToString()))
            CrashlyticsManager.logException(Exception(e.stackTraceToString()))

            return false
        } finally {
            sendingMutex.unlock()
        }
    }

    private var numberOfWaitingEventsToBeSent: AtomicLong = AtomicLong(0)

    internal var isSentLastEvent: Boolean = true

    fun sendMqttServiceReadyLocalBroadcast(mqttServiceReady: Boolean) {
        // Handed to sendInternal, which passes the readiness on to the sends waiting for it.
        app.launch {
            // Launched on app, so the caller does not wait for the readiness value to be handed
            // on.
            SendMqttServiceReady(mqttServiceReady)()
        }
    }
}
