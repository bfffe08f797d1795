package net.obvolio.familytracker.app.manager.ticket

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.broadcastreceiver.DataStreamSender
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.StreamEvent
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

/** A drop of 13 km/h or more per second while in a vehicle is a hard braking. */
object HardBrakingTicketManager : SpeedChangeTicketManager(MQTTEventType.HARD_BRAKING, -1f)

/** A gain of 13 km/h or more per second while in a vehicle is a rapid acceleration. */
object RapidAccelerationTicketManager : SpeedChangeTicketManager(MQTTEventType.RAPID_ACCELERATION, 1f)

/**
 * Publishes a ticket of [type] when the speed changes by 13 km/h or more per second in the direction of
 * [direction] (1: gain, -1: drop) between two location updates.
 */
open class SpeedChangeTicketManager(private val type: MQTTEventType, private val direction: Float) {
    private companion object {
        const val MAX_DELAY_BETWEEN_TWO_TICKET_EVENT_MINS = 3
        /**
         * Two updates further apart than this say nothing about one speed change.
         */
        const val MAX_SECONDS_BETWEEN_LOCATIONS = 10
        /**
         * Speeds are in km/h.
         */
        const val KMH_PER_SECOND = 13f
    }
    private val mutex = Mutex()
    private var locationOfLastTicket: LocationEvent? = null

    fun onLocationUpdated(locationEvent: LocationEvent, previousLocationEvent: LocationEvent) {
        app.launch {
            mutex.withLock {
                try {
                    val state = MemberStateManager.getCurrentMemberState() ?: return@launch
                    if (!state.isInVehicle) return@launch

                    val speed = locationEvent.speed ?: return@launch
                    val previousSpeed = previousLocationEvent.speed ?: return@launch
                    val seconds = DateUtils.getDateDiff(previousLocationEvent.date, locationEvent.date, TimeUnit.MILLISECONDS) / 1000f
                    if (seconds <= 0 || seconds > MAX_SECONDS_BETWEEN_LOCATIONS) return@launch

                    if (direction * (speed - previousSpeed) / seconds < KMH_PER_SECOND) return@launch

                    // anti repetition, to avoid duplicated events in a fast period of time.
                    locationOfLastTicket?.let {
                        val diffInMins = DateUtils.getDateDiff(it.date, locationEvent.date, TimeUnit.MINUTES)
                        if (diffInMins < MAX_DELAY_BETWEEN_TWO_TICKET_EVENT_MINS) return@launch
                    }

                    publishTicket(locationEvent, speed)
                    locationOfLastTicket = locationEvent
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
            }
        }
    }

    private suspend fun publishTicket(locationEvent: LocationEvent, speed: Float) {
        try {
            CircleManager.executeOnAllCircles { circle ->
                // Locked circles receive no tickets.
                if (circle.isLocked()) return@executeOnAllCircles
                val currentUser = currentUser ?: return@executeOnAllCircles
                StreamEvent.createMessageData(locationEvent.latLng, type, mapOf("speed" to speed)).run {
                    DataStreamSender.send(
                        type.namespace.localBroadcastActionName(),
                        currentUser.id,
                        circle.id,
                        type,
                        locationEvent.date.time,
                        null,
                        null,
                        this
                    )
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
