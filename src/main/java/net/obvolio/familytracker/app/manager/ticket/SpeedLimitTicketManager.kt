/*
 * Detects when the current member goes above a speed threshold while in a vehicle, and sends
 * speed-limit tickets for the circles that CircleManager iterates. Each location update runs in a
 * coroutine on the app scope. A single mutex serializes these coroutines, because each decision
 * reads and then writes two stored preference values: an arming flag and the location of the last
 * ticket. After a ticket the flag is cleared, so no new ticket is sent until a reading at or below
 * the threshold re-arms it. A gap of at least three minutes since the last ticket is also
 * required.
 */
package net.obvolio.familytracker.app.manager.ticket

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamSender
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.StreamEvent
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

object SpeedLimitTicketManager {
    private const val MAX_DELAY_BETWEEN_TWO_SPEED_LIMIT_TICKET_EVENT_MINS = 3
    private const val SPEED_LIMIT = 80
    private const val HIGH_SPEED_LIMIT = 120
    /**
     * Without this lock, two close updates could both see the flag armed and both publish before
     * either one clears it.
     */
    private val mutex = Mutex()

    fun onLocationUpdated(locationEvent: LocationEvent) {
        app.launch {
            mutex.withLock {
                try {
                    val state = MemberStateManager.getCurrentMemberState()

                    if (state == null) {
                        // no current member state, nothing to detect.
                        return@launch
                    }

                    val locationSpeed = locationEvent.speed

                    // A null speed neither re-arms nor fires. Example: readings of 85, 90, 70 and
                    // 125 send a ticket at 85, ignore 90, re-arm at 70, then send at 125 if three
                    // minutes have passed.
                    if (locationSpeed != null && locationSpeed <= SPEED_LIMIT) {
                        // speed is under the limit again, re-arm the detection.
                        Preferences.setStartDetectSpeedLimitTicket(true)
                        return@launch
                    }

                    // The speed > SPEED_LIMIT test always holds here when the speed is non-null.
                    // The checks that actually filter are vehicle state, a null speed and the
                    // arming flag.
                    if (!state.isInVehicle || locationSpeed == null || !(locationSpeed > SPEED_LIMIT)
                        || !Preferences.shouldStartDetectSpeedLimitTicket()
                    ) {
                        return@launch
                    }

                    // anti repetition, to avoid duplicated events in a fast period of time.
                    Preferences.locationOfLastSpeedLimitTicket?.let {
                        val diffInMins = DateUtils.getDateDiff(it.date, locationEvent.date, TimeUnit.MINUTES)
                        if (diffInMins < MAX_DELAY_BETWEEN_TWO_SPEED_LIMIT_TICKET_EVENT_MINS) {
                            // delay between the last ticket and the current one is not respected => ignore event.
                            return@launch
                        }
                    }

                    // A reading above HIGH_SPEED_LIMIT sends two tickets: a normal one first, then
                    // a high-speed one.
                    publishSpeedLimitTicket(locationEvent, isHighSpeed = false)

                    if (locationSpeed > HIGH_SPEED_LIMIT) {
                        publishSpeedLimitTicket(locationEvent, isHighSpeed = true)
                    }

                    // These two writes run only after publishing. Failures inside publishing are
                    // logged there and do not stop them, so detection is still disarmed.
                    Preferences.locationOfLastSpeedLimitTicket = locationEvent
                    Preferences.setStartDetectSpeedLimitTicket(false)
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
            }
        }
    }

    private suspend fun publishSpeedLimitTicket(
        locationEvent: LocationEvent,
        isHighSpeed: Boolean
    ) {
        try {
            // An exception thrown while iterating circles is only logged, not reported to
            // Crashlytics, and any circles not yet handled are left without a ticket.
            CircleManager.executeOnAllCircles { circle ->
                publishSpeedLimitTicket(circle, locationEvent, isHighSpeed)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private suspend fun publishSpeedLimitTicket(
        circle: Circle,
        locationEvent: LocationEvent,
        isHighSpeed: Boolean
    ) {
        // Locked circles get no ticket.
        if (circle.isLocked()) return

        coroutineScope {
            val type = if (isHighSpeed) MQTTEventType.HIGH_SPEED_LIMIT else MQTTEventType.SPEED_LIMIT
            val currentUser = currentUser

            // Nothing is sent when there is no current user. The return@let also skips sending
            // when the event has no speed.
            currentUser?.let {
                // user is authenticated
                val details = mutableMapOf<String, Any>(
                    "speed" to (locationEvent.speed ?: return@let)
                )
                if (isHighSpeed) {
                    // Only high-speed tickets carry the user's full name in their details.
                    details["userName"] = currentUser.fullName
                }
                StreamEvent.createMessageData(locationEvent.latLng, type, details).run {
                    // The broadcast action comes from the event type's namespace, and the
                    // timestamp is the location's own date, not the send time.
                    type.namespace.localBroadcastActionName().let { action ->
                        DataStreamSender.send(
                            action,
                            currentUser.id,
                            circle.id,
                            type,
                            locationEvent.date.time,
                            null,
                            null,
                            this@run
                        )
                    }
                }
                currentUser
            }
        }
    }

    /**
     * Publishes a [MQTTEventType.HIGH_SPEED_LIMIT] ticket with a [LocationEvent]'s speed of
     * 150 at the last known location, for testing purposes.
     */
    suspend fun sendHighSpeedLimitEventForTesting() {
        val lastKnownLocation = Preferences.lastKnownLocation
        val date = TimelineManager.getDate()
        publishSpeedLimitTicket(
            LocationEvent(date!!, lastKnownLocation!!.latLng, 150f, null), isHighSpeed = true
        )
    }

}
