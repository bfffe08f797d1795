package net.obvolio.familytracker.api.manager

import java.util.Date

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.ReceivedEvent
import net.obvolio.familytracker.util.Logger

object ReceivedEventsManager {
    private val receivedEventsDao = AppDatabase.getInstance().receivedEventDao()
    private val updateMutex = Mutex()

    /**
     * This method is responsible for creating or updating the ReceivedEvent. This method includes the timestamp to be able to update
     * the ReceivedEvents Table only when it will be a new event.
     *
     * @param senderUserId id of the sender
     * @param receiverUserId id of the receiver
     * @param circleId id of the circle in which the sender send the event to the receiver
     * @param eventType type of the event
     * @param message content of the event. This varies from event to event, can have different content
     * @param time time the event has been triggered
     */

    suspend fun updateReceivedEvent(
        senderUserId: String,
        receiverUserId: String,
        circleId: String,
        eventType: String,
        message: String,
        time: Long
    ): Boolean {
        updateMutex.withLock {
        // At most one stored event per sender, receiver, circle and event type.
        val event = receivedEventsDao.getBy(senderUserId, receiverUserId, circleId, eventType)
        if (event != null) {
            // update the received state
            return when {
                // Only a strictly newer time wins. With a stored time of 1000, an incoming 1000 is
                // ignored and returns false, while 1001 replaces the message and returns true.
                time > event.time -> {
                    // The loaded row is changed in place and then written back.
                    event.apply {
                        this.message = message
                        this.time = time
                    }
                    Logger.debug("Updating received event with new time $time: $event")
                    receivedEventsDao.update(event)
                    true
                }
                else -> {
                    Logger.debug("The received event from $senderUserId to circle $circleId and event Type $eventType will been ignored because its an old event!\nThe current received old message is $message with timestamp ${Date(time)}\nThe last saved message from that user is ${event.message} with timestamp ${Date(event.time)}")
                    false
                }
            }
        } else {
            // add the received state
            val newEvent = ReceivedEvent(
                senderUserId,
                receiverUserId,
                circleId,
                eventType,
                message,
                time
            )
            // The first event for this key is always stored, whatever its time, and returns true.
            receivedEventsDao.insert(newEvent)
            return true
        }
        }
    }

}
