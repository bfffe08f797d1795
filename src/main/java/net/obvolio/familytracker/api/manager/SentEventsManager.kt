/*
 * Keeps a database record of outgoing stream events through SentEventDao, and resends the ones
 * marked failed. Callers record each event with insertOrUpdate under a status string.
 * publishAllPendingEvents later reads the failed records and deletes stale ones and older
 * duplicates of selected types. It then resends the rest newest-first through DataStreamSender,
 * skipping locked circles, and finally pushes the member's last state through MemberStateManager.
 * insertOrUpdate calls are serialized by one mutex and retry passes by another, while
 * deleteSuccessfulEventsBeforeOneDay purges old sent records.
 */
package net.obvolio.familytracker.api.manager

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.dao.SentEventDao
import net.obvolio.familytracker.app.data.database.entity.SentEvent
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.manager.UserMovementProvider
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamSender
import net.obvolio.familytracker.extension.stackTrace
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.ContextType
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.StreamEvent
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils

object SentEventsManager {
    /**
     * Resolved once, when the object is first touched, so AppDatabase.getInstance() must already
     * be usable by then; deleteSentEvents fetches the DAO again instead of using this field.
     */
    val sentEventsDao: SentEventDao = AppDatabase.getInstance().sentEventDao()

    const val ONE_HOUR_MILLIS = 1000 * 60 * 60
    const val HLAF_AN_HOUR_MILLIS = 1000 * 60 * 30
    /**
     * 23 hours, 82,800,000 ms. It is the retry cutoff for failed events, one hour shorter than the
     * 24-hour purge window used for sent events.
     */
    const val ABOUT_ONE_DAY_MILLIS = ONE_HOUR_MILLIS * 23
    private const val ONE_DAYS_MILLIS = ONE_HOUR_MILLIS * 24

    suspend fun getBy(
        targetUserId: String, circleId: String, mqttEventType: MQTTEventType, time: Long
    ) = sentEventsDao.getBy(targetUserId, circleId, mqttEventType.eventTypeString, time)

    suspend fun getBy(
        targetUserId: String, circleId: String, message: String, time: Long, status: String
    ) = sentEventsDao.getByWithTime(targetUserId, circleId, message, time, status)

    suspend fun deleteBy(
        targetUserId: String, circleId: String, message: String, time: Long
    ) {
        sentEventsDao.deleteBy(targetUserId, circleId, message, time)
    }

    suspend fun getLastEventBy(
        targetUserId: String, circleId: String, mqttEventType: MQTTEventType
    ) = sentEventsDao.getLastBy(targetUserId, circleId, mqttEventType.eventTypeString)

    /**
     * Only the STATUS_SENT status is passed, so failed records are excluded whatever time they
     * carry; the time comparison itself lives in the DAO query.
     */
    suspend fun getNearestSentEventBeforeTimeIncluded(
        targetUserId: String, circleId: String, mqttEventType: MQTTEventType, time: Long
    ) = sentEventsDao.getFirstSentEventBeforeTimeIncluded(
        targetUserId, circleId, mqttEventType.eventTypeString, time, SentEvent.STATUS_SENT
    )

    suspend fun getLastEvent(
        targetUserId: String, circleId: String
    ) = sentEventsDao.getLastEvent(targetUserId, circleId)

    suspend fun getMostRecentSentEventAfterTime(
        targetUserId: String, circleId: String, mqttEventType: MQTTEventType, time: Long
    ) = sentEventsDao.getMostRecentSentEventAfter(
        targetUserId, circleId, mqttEventType.eventTypeString, time, SentEvent.STATUS_SENT
    )

    suspend fun getFirstEventBeforeTimeWithContextData(
        targetUserId: String, circleId: String, time: Long
    ) = sentEventsDao.getFirstEventBeforeTimeWithContextData(
        targetUserId, circleId, time
    )

    /**
     * With no stored activity this returns false. Otherwise it is true only when the stored triple
     * says the vehicle was entered and the detection source equals MANUAL_USING_SPEED_VALUE.
     */
    fun isLastContextSwitchEventInVehicleEnteredDetectedBySpeed(): Boolean {
        val lastContextSwitchEvent = Preferences.getLastEnteredUserMovementActivity() ?: return false

        return lastContextSwitchEvent.second == MovementActivity.IN_VEHICLE_ENTERED &&
                lastContextSwitchEvent.third == UserMovementProvider.MANUAL_USING_SPEED_VALUE
    }

    private val updateMutex = Mutex()

    /**
     * The mutex keeps concurrent callers from interleaving writes. Whether upsert replaces an
     * existing row or adds one depends on the entity's key. Any exception is logged and swallowed,
     * so callers get no sign that the record was not stored.
     */
    suspend fun insertOrUpdate(
        targetUserId: String, circleId: String, mqttEventType: MQTTEventType, message: String, time: Long,
        contextId: Long?, contextType: ContextType?, status: String
    ) {
        try {
            updateMutex.withLock {
                val newEventToUpdateOrInsert = SentEvent(
                    targetUserId, circleId, mqttEventType.eventTypeString, message, time,
                    contextId, contextType, status = status
                )

                sentEventsDao.upsert(newEventToUpdateOrInsert)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun deleteSuccessfulEventsBeforeOneDay() {
        // Without a timeline date nothing is deleted. With now = 100,000,000 the cutoff passed to
        // the DAO is 13,600,000.
        val now = TimelineManager.getDate() ?: return
        sentEventsDao.deleteEventsByStatusBefore(
            now.time - ONE_DAYS_MILLIS,
            status = SentEvent.STATUS_SENT
        )
    }

    private val publishPendingEventsMutex = Mutex()

    /**
     * forceUpstreamLastState pushes member state even when nothing was queued for resend.
     * canSkipRunningForegroundService is only forwarded to the senders. A second caller waits on
     * the mutex until the running pass ends.
     */
    suspend fun publishAllPendingEvents(
        forceUpstreamLastState: Boolean = false, canSkipRunningForegroundService: Boolean = false
    ) {
        Logger.debug("publishAllPendingEvents is called, stacktrace: ${stackTrace}")

        publishPendingEventsMutex.withLock {
            // The whole pass is capped at 180,000 ms. If it runs longer, the rest is dropped
            // silently and any events not yet sent stay failed.
            withTimeoutOrNull(3 * 60 * 1000) {
                val failedEvents = sentEventsDao.getEventsByStatus(SentEvent.STATUS_FAILED)
                // Returns before any deletion or sending if no date is available.
                val now = TimelineManager.getDate() ?: return@withTimeoutOrNull

                // An event is kept only if 0 <= now - time <= 23 h. With now = 100,000,000, an
                // event at 20,000,000 (difference 80,000,000) is kept, and an event at 100,000,001
                // lies in the future and goes to the other list.
                val (failedEventsWithinDay, failedEventsNotWithinDay) = failedEvents.partition {
                    val timeDifferenceWithNow = now.time - it.time
                    timeDifferenceWithNow <= ABOUT_ONE_DAY_MILLIS && it.time <= now.time
                }

                // Stale and future-stamped failures are removed for good, not retried.
                sentEventsDao.delete(failedEventsNotWithinDay)

                val deletedEvents = ArrayList<SentEvent>()

                // Keep only the newest failed event of each of these types
                listOf(
                    MQTTEventType.LOCATION_SHARING_UPDATED, MQTTEventType.DATA_SHARING_UPDATED,
                    MQTTEventType.BATTERY_LOW, MQTTEventType.BATTERY_STATE_UPDATED, MQTTEventType.HIGH_SPEED_LIMIT
                ).forEach { mqttEvent ->
                    try {
                        // Example: times 5, 9, 7 sort to 9, 7, 5. takeLast(2) then marks 7 and 5
                        // for deletion, keeping 9.
                        val failedEventsForEventType = failedEventsWithinDay.filter {
                            it.eventType == mqttEvent.eventTypeString
                        }.sortedByDescending { it.time }

                        if (failedEventsForEventType.size > 1) {
                            deletedEvents += failedEventsForEventType.takeLast(failedEventsForEventType.size - 1)
                        }
                    } catch (e: Exception) {
                        Logger.warning(e)
                    }
                }

                val eventsToPublishUniquePerEvent = failedEventsWithinDay.toMutableList()
                // removeAll matches entries using SentEvent equality.
                eventsToPublishUniquePerEvent.removeAll(deletedEvents)
                // The dropped duplicates leave the database before any sending, so a later timeout
                // or network loss cannot bring them back.
                sentEventsDao.delete(deletedEvents)

                if (eventsToPublishUniquePerEvent.size > 1) {
                    eventsToPublishUniquePerEvent.sortByDescending { it.time }
                }

                // Without a network the cleanup above still stands, and the surviving failed
                // records wait for a later pass.
                if (!NetworkUtils.isNetworkAvailable()) {
                    return@withTimeoutOrNull
                }

                // Each send is preceded by a 50 ms suspension, which spaces sends and gives the
                // timeout a point to cancel. This loop itself never changes the stored records.
                eventsToPublishUniquePerEvent.forEach { eventToSend ->
                    delay(50)

                    val circle = AppDatabase.getInstance().circleDao().getImmediately(eventToSend.circleId)
                    // Events of a locked circle are skipped and remain stored. An event whose
                    // circle is not found is still sent.
                    if (circle != null && circle.isLocked()) {
                        return@forEach
                    }

                    val mqttEventType = MQTTEventType.getByEventTypeString(eventToSend.eventType)

                    val finalMessageToSend = StreamEvent.addEventStateToMessageDataAccordingTimeSending(
                        eventToSend.message, true
                    )

                    // An unknown type string is logged and reported, and the record is left in
                    // place.
                    if (mqttEventType != null) {
                        DataStreamSender.send(
                            mqttEventType.namespace.localBroadcastActionName(),
                            eventToSend.targetUserId, eventToSend.circleId,
                            mqttEventType, eventToSend.time, eventToSend.contextId,
                            eventToSend.contextType, finalMessageToSend,
                            true, canSkipRunningForegroundService
                        )
                    } else {
                        val customErrorMessage =
                            "EventType is null when getting from event type string ${eventToSend.eventType}!"
                        Logger.error(customErrorMessage)
                        CrashlyticsManager.logException(Exception(customErrorMessage))
                    }
                }

                // State is pushed whenever any event was queued, even if every one was skipped as
                // locked or unknown. A failure here is logged so that it does not escape the pass.
                if (forceUpstreamLastState || eventsToPublishUniquePerEvent.isNotEmpty()) {
                    try {
                        MemberStateManager.upstreamLastState(
                            publishLocationSharing = true,
                            publishDataSharing = true,
                            publishBatteryState = true,
                            canSkipRunningForegroundService = canSkipRunningForegroundService
                        )
                    } catch (e: Exception) {
                        e.message?.let { CrashlyticsManager.log(it) }
                        Logger.error(e)
                    }
                }
            }
        }
    }

    /**
     * Single-event resend without the mutex, timeout, network check or delay. It does not forward
     * canSkipRunningForegroundService.
     */
    suspend fun publishPendingEvent(eventToSend: SentEvent) {
        val circle = AppDatabase.getInstance().circleDao().getImmediately(eventToSend.circleId)
        if (circle != null && circle.isLocked()) {
            return
        }

        val finalMessageToSend = StreamEvent.addEventStateToMessageDataAccordingTimeSending(
            eventToSend.message, true
        )

        val mqttEventType = MQTTEventType.getByEventTypeString(eventToSend.eventType)
        if (mqttEventType != null) {
            DataStreamSender.send(
                mqttEventType.namespace.localBroadcastActionName(),
                eventToSend.targetUserId, eventToSend.circleId,
                mqttEventType, eventToSend.time, eventToSend.contextId,
                eventToSend.contextType, finalMessageToSend, resend = true
            )
        } else {
            val customErrorMessage =
                "EventType is null when getting from event type string ${eventToSend.eventType}!"
            Logger.error(customErrorMessage)
            CrashlyticsManager.logException(Exception(customErrorMessage))
        }
    }

    /**
     * Removes every record, whatever its status.
     */
    suspend fun deleteSentEvents() {
        AppDatabase.getInstance().sentEventDao().deleteAll()
    }
}
