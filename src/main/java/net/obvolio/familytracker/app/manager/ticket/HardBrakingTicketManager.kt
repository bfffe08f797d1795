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

object HardBrakingTicketManager {
    private const val MAX_DELAY_BETWEEN_TWO_HARD_BRAKING_TICKET_EVENT_MINS = 3
    /**
     * Two updates further apart than this say nothing about one braking.
     */
    private const val MAX_SECONDS_BETWEEN_LOCATIONS = 10
    /**
     * Speeds are in km/h: a drop of 13 km/h or more per second is a hard braking.
     */
    private const val HARD_BRAKING_KMH_PER_SECOND = 13f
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

                    if ((previousSpeed - speed) / seconds < HARD_BRAKING_KMH_PER_SECOND) return@launch

                    // anti repetition, to avoid duplicated events in a fast period of time.
                    locationOfLastTicket?.let {
                        val diffInMins = DateUtils.getDateDiff(it.date, locationEvent.date, TimeUnit.MINUTES)
                        if (diffInMins < MAX_DELAY_BETWEEN_TWO_HARD_BRAKING_TICKET_EVENT_MINS) return@launch
                    }

                    publishHardBrakingTicket(locationEvent, speed)
                    locationOfLastTicket = locationEvent
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
            }
        }
    }

    private suspend fun publishHardBrakingTicket(locationEvent: LocationEvent, speed: Float) {
        try {
            CircleManager.executeOnAllCircles { circle ->
                // Locked circles receive no tickets.
                if (circle.isLocked()) return@executeOnAllCircles
                val currentUser = currentUser ?: return@executeOnAllCircles
                val type = MQTTEventType.HARD_BRAKING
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
