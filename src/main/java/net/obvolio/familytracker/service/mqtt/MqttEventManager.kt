/*
 * Chooses the context id and type to attach to an outgoing MQTT event and stores the last used
 * context in Preferences. getContext checks the event against the last entered movement activity
 * time. When the event is not older, it takes the context from getLastUsedContextOfMqttMessage, or
 * the last sent event's context when that one qualifies. getLastUsedContextOfMqttMessage reads
 * Preferences first and falls back to a server fetch through HistoryManager, after which it reads
 * Preferences again. Callers of getContext must handle ContextCannotBeAssignedException and
 * ContextIncorrectException, because every failure path logs the problem and throws one of them.
 */
package net.obvolio.familytracker.service.mqtt

import java.util.Date

import net.obvolio.familytracker.api.manager.HistoryManager
import net.obvolio.familytracker.api.manager.SentEventsManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.manager.UserMovementManager
import net.obvolio.familytracker.app.manager.UserMovementProvider
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

@Suppress("TooGenericExceptionCaught")
object MqttEventManager {

    suspend fun getContext(
        targetUserId: String,
        circleId: String?,
        isResending: Boolean,
        messageData: String,
        time: Long
    ): Pair<Long, ContextType> {
        // A resent event never gets a context: this branch always logs, reports to Crashlytics and
        // throws.
        if (isResending) {
            val message = "We can't assign context Id and type for old events, message data = $messageData"
            Logger.error(message)
            CrashlyticsManager.logException(Exception(message))
            throw ContextCannotBeAssignedException(Exception(message))
        }

        val lastEnteredUserMovementActivity = Preferences.getLastEnteredUserMovementActivity()
        // The time comparison is inclusive. With the last entered activity at 1000, an event at
        // 1000 takes the normal path, while an event at 999 falls to the else branch and throws.
        return if (lastEnteredUserMovementActivity == null || time >= lastEnteredUserMovementActivity.first.time) {
            val lastContext = getLastUsedContextOfMqttMessage()
            if (lastContext == null) {
                val message = "We can't assign context Id and type for new event, message data = $messageData, time = $time"
                Logger.error(message)
                CrashlyticsManager.logException(Exception(message))
                throw ContextCannotBeAssignedException(Exception(message))
            }

            // Prefer the last sent event's context when it is not older than this event and its id is lower.
            val sentEvent = SentEventsManager.getLastEvent(
                targetUserId = targetUserId,
                circleId = circleId!!
            )
            val lastContextId = sentEvent?.contextId
            val lastContextType = sentEvent?.contextType
            // Worked case: the stored last context has id 50, and the last sent event has id 40
            // and a time at or after the event's time, so the result is (40, its type). If the
            // sent event's id were 60, or its time earlier than the event's, the result would be
            // (50, stored type).
            if (sentEvent != null &&
                lastContextId != null &&
                lastContextType != null &&
                sentEvent.time >= time &&
                lastContextId < lastContext.first
            ) {
                Pair(lastContextId, lastContextType)
            } else {
                Pair(lastContext.first, lastContext.second)
            }
        } else {
            val currentDate = TimelineManager.getDate()
            val lastEnteredUserMovementActivityDate = Date(lastEnteredUserMovementActivity.first.time)
            val eventDate = Date(time)
            val message = "Trying to send event has time less than last entered user movement activity time, currentDate:" +
                    "$currentDate, last entered movement Activity time:" +
                    "$lastEnteredUserMovementActivityDate, event time $eventDate"

            // This block runs only when the timeline date is non-null. It dispatches IDLE_ENTERED
            // at that date only when the last entered activity is not before it, but it logs the
            // idle message whenever the date exists. The exception below is thrown either way.
            TimelineManager.getDate()?.let {
                if (lastEnteredUserMovementActivity.first.time >= it.time) {
                    UserMovementManager.dispatchUserMovementChange(
                        Date(it.time),
                        MovementActivity.IDLE_ENTERED,
                        UserMovementProvider.MANUAL_INITIAL_EVENT
                    )
                }
                CrashlyticsManager.logException(
                    Exception("Set movement activity to idle because last entered movement activity time bigger than current time ")
                )
            }
            Logger.error(message)
            CrashlyticsManager.logException(Exception(message))
            throw ContextIncorrectException(Exception(message))
        }
    }

    /**
     * Gets the context of the last message that was sent from the device
     *
     * @return the context of the last message published to the mqtt server
     */
    suspend fun getLastUsedContextOfMqttMessage(): Pair<Long, ContextType>? {
        val lastContext = Preferences.getLastUsedContextOfMqttMessage()
        return if (lastContext != null) {
            lastContext
        } else {
            // A missing current user is thrown here and caught just below, so it ends as null like
            // any fetch failure. getContext then turns that null into
            // ContextCannotBeAssignedException.
            try {
                if (currentUser == null) {
                    val exception = Exception("Current user is null when trying to fetch last context it from the server!")
                    CrashlyticsManager.logException(exception)
                    throw exception
                }
                HistoryManager.fetchLastPublishedContextIfNeeded()
                // The re-read assumes the fetch stored the context in Preferences; if it did not,
                // this still returns null.
                Preferences.getLastUsedContextOfMqttMessage()
            } catch (exception: Exception) {
                Logger.error(exception)
                null
            }
        }
    }

    /**
     * Sets the context of the last message that was sent from the device
     */
    fun setLastUsedContextOfMqttMessage(contextId: Long, contextType: ContextType) {
        // A value stored here is returned by getLastUsedContextOfMqttMessage on later calls
        // without a server fetch.
        Preferences.setLastUsedContextOfMqttMessage(contextId, contextType)
    }
}
