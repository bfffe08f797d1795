/*
 * Generates debug events on a repeating timer, stores each one in the local database and publishes
 * it over MQTT to the current user's and circle's debug-event topic. Publishing is followed by an
 * acknowledgement-state message and, when the event is later received, a receiving-state message.
 * Each tick runs generateDebugEvent, then publishGeneratedDebugEvent, which stores the row,
 * publishes it and passes the result to sentAckStateUpdatedEvent. All row updates go through
 * updateDebugEventLocaleDataBase under a mutex. publishPendingDebugEvents replays stored ack and
 * receiving states, and every message is built by getDebugEventMessage from the last stored
 * context preference.
 */
package net.obvolio.familytracker.app.manager

import android.os.CountDownTimer

import java.util.Date
import java.util.Timer
import java.util.UUID

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.DebugEvent
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.className
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.MQTTTopic
import net.obvolio.familytracker.service.mqtt.MQTTTopicNamespace
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.broadcastreceiver.DataStreamSender
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils

object MqttEventsAnalyticsDataManager {

    /**
     * Resolved lazily, so the database is not opened until a debug event is first stored or read.
     */
    private val debugEventDao by lazy { AppDatabase.getInstance().debugEventDao() }

    /**
     * Serializes the read-modify-write in updateDebugEventLocaleDataBase, so two updates that set
     * different fields of the same row cannot overwrite each other with stale copies.
     */
    private val updateDebugEventInLocaleMutex by lazy { Mutex() }
    /**
     * Held for the whole receiving-state flow, so checking receivingMsgSent and later setting it
     * cannot interleave between two launches for the same event.
     */
    internal val receivingDebugEventMutex by lazy { Mutex() }
    internal val TAG = className

    /**
     * Kept so stopSendingDebugEvent can cancel the running timer; each call to
     * startSendingDebugEvents replaces it.
     */
    private var sendingDebugEventCounter: CountDownTimer? = null
    private val stopMqttForegroundServiceTimer: Timer by lazy { Timer() }
    // convert minutes to milliseconds
    private val sendingDebugEventInterval: Long by lazy { (RemoteConfigManager.sendingDebugEventIntervalInMinutes * Constants.oneMinuteInMillis).toLong() }
    const val sendingDebugEventIntervalDefaultValue = 2

    /**
     * Does nothing when remote config disables debug events. The interval is lazy, so it is read
     * from remote config once, at the first start, and later config changes do not alter it. A
     * setting of 2 gives 2 × Constants.oneMinuteInMillis between ticks.
     */
    fun startSendingDebugEvents() {
        if (!RemoteConfigManager.isSendingDebugEventEnabled) return

        // A Long.MAX_VALUE duration means the countdown practically never finishes, so onTick
        // keeps firing until cancel is called.
        sendingDebugEventCounter = object : CountDownTimer(Long.MAX_VALUE, sendingDebugEventInterval) {
            override fun onTick(millisUntilFinished: Long) {
                // Each tick launches its own coroutine, so a slow publish does not hold up the
                // timer, and publishes from consecutive ticks may overlap.
                app.launch {
                    try {

                        Logger.debug(TAG, "On tick sending debug event counter")
                        // The conditions short-circuit, so the foreground service is only started
                        // when the network is available. User and circle are checked here because
                        // publishGeneratedDebugEvent dereferences them with !!.
                        if (NetworkUtils.isNetworkAvailable() && DataStreamSender.startMqttForegroundServiceIfNeeded() && currentUser != null && currentCircle != null) {
                            // A null event means the timeline date was unavailable, and this tick
                            // sends nothing.
                            val debugEvent = generateDebugEvent() ?: return@launch
                            publishGeneratedDebugEvent(debugEvent)
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }

            override fun onFinish() {
            }
        }.apply { start() }
    }


    /**
     * The timer keeps running while the location accuracy sticky notification is enabled, and
     * nothing is cancelled when the feature is disabled.
     */
    fun stopSendingDebugEvent() {
        if (StickyNotificationManager.isLocationAccuracyStickyNotificationEnabled()) {
            return
        }

        if (!RemoteConfigManager.isSendingDebugEventEnabled) return

        sendingDebugEventCounter?.cancel()
    }

    /**
     * The event time comes from TimelineManager.getDate, not the device clock. connectedToInternet
     * is set to true because the only caller here runs after a network check. Returns null when no
     * date is available or construction throws.
     */
    internal fun generateDebugEvent(): DebugEvent? {
        try {
            TimelineManager.getDate()?.also {
                return DebugEvent(
                    id = UUID.randomUUID().toString(),
                    generatedInForeground = app.isForegrounded,
                    connectedToInternet = true,
                    time = it.time
                )
            } ?: return null
        } catch (exception: Exception) {
            Logger.error(exception)
        }

        return null
    }

     /**
      * The whole flow, including the ack message, is bounded to 60 seconds; on timeout
      * withTimeoutOrNull cancels it and returns quietly. The message is built before the row is
      * stored, so nothing is saved when no context preference exists.
      */
     internal suspend fun publishGeneratedDebugEvent(debugEvent: DebugEvent) {
        withTimeoutOrNull(60_000L) {
            try {
                val receivedDate = TimelineManager.getDate() ?: return@withTimeoutOrNull
                val message = getDebugEventMessage(
                    MQTTEventType.DEBUG_EVENT_GENERATED,
                    receivedDate.time,
                    mutableMapOf("id" to debugEvent.id),
                ) ?: return@withTimeoutOrNull

                // Stored before publishing, so a failed publish still leaves a row that the ack
                // update can record its state on.
                debugEventDao.upsert(debugEvent)

                // If user or circle became null after the tick's check, the !! throws and the
                // outer Throwable catch reports it.
                val topic = MQTTTopic(
                    userId = currentUser!!.id,
                    circleId = currentCircle!!.id,
                    namespace = MQTTTopicNamespace.DEBUG_EVENT,
                )
                Logger.debug(TAG, "start sending generated debug event: $debugEvent")

                try {
                    MqttManager.publish(
                        app,
                        currentUser!!,
                        message,
                        topic
                    )

                    Logger.debug(TAG, "On success sending generated debug event, message: $message")
                    // The ack delay is the time since generation: an event timed at 1,000,000 and
                    // published at 1,000,450 gives 450 ms.
                    TimelineManager.getDate()?.also {
                        sentAckStateUpdatedEvent(
                            debugEvent.id,
                            it.time - debugEvent.time,
                            DebugEvent.STATUS_SUCCESS,
                            app.isForegrounded,
                            true,
                        )
                    }
                } catch (e: CancellationException) {
                    // Rethrown so that a timeout or cancellation ends the flow instead of being
                    // recorded as a failed send.
                    throw e
                } catch (e: Exception) {
                    // MqttManager.publish wraps a timeout in MQTTPublishException, so it is
                    // rethrown here too.
                    ensureActive()
                    Logger.debug(TAG, "On failed sending generated debug event, message: $message")
                    Logger.error(e)
                    // Without a date the failure is logged but no ack state is stored or sent.
                    val ackSentDate = TimelineManager.getDate() ?: return@withTimeoutOrNull
                    // Network state is sampled at failure time; the success path always reports
                    // true.
                    val networkAvailable = NetworkUtils.isNetworkAvailable()
                    sentAckStateUpdatedEvent(
                        debugEvent.id,
                        ackSentDate.time - debugEvent.time,
                        DebugEvent.STATUS_FAILED,
                        app.isForegrounded,
                        networkAvailable,
                    )

                }

            } catch (e: CancellationException) {
                // Cancellation must escape here too, or the Throwable catch below would swallow
                // the timeout.
                throw e
            } catch (e: Throwable) {
                // Wrapped in Exception because the reporting and logging calls take an Exception,
                // while a Throwable is caught.
                CrashlyticsManager.logException(Exception(e))
                Logger.error(Exception(e))
            }
        }
    }


    /**
     * Produces comma-separated text: ISO-8601 event time, the context type id, the first element
     * of the stored context pair, then JSON holding eventType and eventPayload. Returns null when
     * no context preference exists, and every caller skips sending in that case.
     */
    internal fun getDebugEventMessage(
        eventType: MQTTEventType,
        eventTime: Long,
        payload: MutableMap<String, Any?>,
    ): String? {

        val lastLocationContext = Preferences.lastUsedContextOfMqttMessage ?: return null
        val eventJson = DataParser.fromJsonMapToString(mutableMapOf(
            "eventType" to eventType.eventTypeString,
            "eventPayload" to payload,
        ))
        return "${Date(eventTime).toISO8601()},${lastLocationContext.second.contextTypeId},${lastLocationContext.first},$eventJson"
    }


    /**
     * Only non-null arguments overwrite fields, so callers pass just what changed. A missing row
     * is ignored, and errors are logged, not thrown.
     */
    private suspend fun updateDebugEventLocaleDataBase(
        eventId: String,
        ackDelay: Long? = null,
        receivedDelay: Long? = null,
        generatedInForeground: Boolean? = null,
        connectedToInternet: Boolean? = null,
        ackGeneratedInForeground: Boolean? = null,
        ackState: String? = null,
        ackMsgSent: Boolean? = null,
        receivingMsgSent: Boolean? = null,
    ) {

        updateDebugEventInLocaleMutex.withLock {
            try {
                // The row is looked up through DebugEventManager, then written back through the
                // DAO.
                DebugEventManager.getById(eventId)?.let {

                    if (ackDelay != null) it.ackDelay = ackDelay
                    if (receivedDelay != null) it.receivedDelay = receivedDelay
                    if (generatedInForeground != null) it.generatedInForeground = generatedInForeground
                    if (connectedToInternet != null) it.connectedToInternet = connectedToInternet
                    if (ackGeneratedInForeground != null)
                        it.ackMsgGeneratedInForeground = ackGeneratedInForeground
                    if (ackState != null) it.ackState = ackState
                    if (ackMsgSent != null) it.ackMsgSent = ackMsgSent
                    if (receivingMsgSent != null) it.receivingMsgSent = receivingMsgSent

                    debugEventDao.upsert(it)
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Stores the ack state locally first unless the call is a replay, then publishes it.
     * ackMsgSent is set only after a successful publish, so a failed send leaves the flag
     * unchanged.
     */
    private suspend fun sentAckStateUpdatedEvent(
        id: String,
        ackDelay: Long,
        ackState: String?,
        ackGeneratedInForeground: Boolean?,
        connectedToInternet: Boolean?,
        updateLocaleBeforeSending: Boolean = true,
    ) {
        try {
            val receiverDate = TimelineManager.getDate() ?: return
            if (updateLocaleBeforeSending) {
                // ackDelay is passed positionally as the second parameter; the other fields are
                // named.
                updateDebugEventLocaleDataBase(
                    id, ackDelay,
                    ackGeneratedInForeground = ackGeneratedInForeground,
                    ackState = ackState
                )
            }
            val message = getDebugEventMessage(
                MQTTEventType.DEBUG_EVENT_ACK_STATE_UPDATED,
                receiverDate.time,
                mutableMapOf(
                    "id" to id,
                    "ackDelay" to ackDelay,
                    "state" to ackState,
                    "connectedToInternet" to connectedToInternet,
                    "isForegrounded" to ackGeneratedInForeground,
                ),
            ) ?: return

            try {
                val topic = MQTTTopic(
                    userId = currentUser!!.id,
                    circleId = currentCircle!!.id,
                    namespace = MQTTTopicNamespace.DEBUG_EVENT,
                )
                Logger.debug(TAG, "Start sending ack state for debug event")
                MqttManager.publish(
                    app,
                    currentUser!!,
                    message,
                    topic
                )

                Logger.debug(TAG, "On success sending ack state for debug event, message: $message")
                updateDebugEventLocaleDataBase(id, ackMsgSent = true)
            } catch (e: Exception) {
                Logger.debug(TAG, "On failed sending ack state for debug event, message: $message")
                Logger.error(e)
            }

        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Returns at once and does the work in a coroutine on app. Returning from inside withLock
     * still releases the mutex.
     */
    fun sentReceivingStateUpdatedEvent(
        eventId: String,
        receivedDelay: Long?,
        connectedToInternet: Boolean,
        updateLocaleBeforeSending: Boolean = true,
    ) {
        app.launch {
            receivingDebugEventMutex.withLock {
                try {
                    val receiverDate = TimelineManager.getDate() ?: return@launch
                    val debugEvent = debugEventDao.getById(eventId)

                    // Skipped when the row is missing, its receiving state was already sent, it
                    // was generated in the background, or its time is later than the receiver's
                    // date.
                    if (debugEvent == null ||
                        debugEvent.receivingMsgSent ||
                        !debugEvent.generatedInForeground ||
                        debugEvent.time > receiverDate.time
                    ) return@launch

                    // On replay the stored receivedDelay is reused, so the row is not rewritten.
                    if (updateLocaleBeforeSending) {
                        updateDebugEventLocaleDataBase(eventId, receivedDelay = receivedDelay)
                    }
                    val message = getDebugEventMessage(
                        MQTTEventType.DEBUG_EVENT_RECEIVING_STATE_UPDATED,
                        receiverDate.time,
                        mutableMapOf(
                            "id" to eventId,
                            "receivedDelay" to receivedDelay,
                            "connectedToInternet" to connectedToInternet,
                        ),
                    ) ?: return@launch

                    try {

                        MqttManager.publish(
                            app,
                            currentUser!!,
                            message,
                            MQTTTopic(
                                userId = currentUser!!.id,
                                circleId = currentCircle!!.id,
                                namespace = MQTTTopicNamespace.DEBUG_EVENT,
                            )
                        )

                        Logger.debug(
                            TAG,
                            "On success sending receiving state for debug event, message: $message"
                        )
                        updateDebugEventLocaleDataBase(eventId, receivingMsgSent = true)
                    } catch (e: Exception) {
                        Logger.debug(
                            TAG,
                            "On failed sending receiving state for debug event, message: $message"
                        )
                        Logger.error(e)
                    }

                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
    }

    /**
     * Ack states are replayed only for rows that have an ackDelay, with 200 ms between sends.
     * Receiving sends are launched asynchronously, so the delay only spaces out their starts, and
     * the mutex runs them one at a time.
     */
    suspend fun publishPendingDebugEvents() {
        try {

            if (!RemoteConfigManager.isSendingDebugEventEnabled) return

            val pendingSentDebugEvents = debugEventDao.getPendingAckStateSendingDebugEvents()
            val pendingReceiverDebugEvents = debugEventDao.getPendingReceivingStateDebugEvents()

            pendingSentDebugEvents.forEach { event ->
                event.ackDelay?.also {
                    sentAckStateUpdatedEvent(
                        event.id,
                        it,
                        event.ackState,
                        event.ackMsgGeneratedInForeground,
                        event.connectedToInternet,
                        false
                    )
                    delay(200)
                }
            }

            pendingReceiverDebugEvents.forEach { event ->
                sentReceivingStateUpdatedEvent(
                    event.id,
                    event.receivedDelay,
                    event.connectedToInternet,
                    false
                )
                delay(200)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }


    /**
     * The cutoff is the timeline date minus 5 × Constants.oneDayInMillis; nothing is deleted when
     * no date is available.
     */
    suspend fun deleteDebugEventsBeforeFiveDays() {
        if (!RemoteConfigManager.isSendingDebugEventEnabled) return

        TimelineManager.getDate()?.also {
            debugEventDao.deleteAllDebugEventBeforeTime(
                it.time - 5 * Constants.oneDayInMillis
            )

        }
    }
}
