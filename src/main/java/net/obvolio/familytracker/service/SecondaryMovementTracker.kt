package net.obvolio.familytracker.service

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.obvolio.familytracker.api.manager.SentEventsManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.manager.UserMovementManager
import net.obvolio.familytracker.app.manager.UserMovementProvider
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.cancelThenPurge
import net.obvolio.familytracker.extension.distanceTo
import net.obvolio.familytracker.util.Logger

object SecondaryMovementTracker {

    // Minimum speed to detect a drive
    const val MIN_SPEED_TO_DETECT_MOVE = 10.0F

    // The minimum required number of valid location updates to consider a drive
    private const val NUMBER_OF_VALID_LOCATION_UPDATES_TO_CONSIDER_DRIVING_CONTEXT = 2

    // The minimum required displacement of user to consider a drive
    private const val MIN_DISPLACEMENT_TO_CONSIDER_A_DRIVE_IN_METERS = 80

    // Minimum speed to detect driving
    private const val MIN_SPEED_TO_DETECT_DRIVING = 10.0F

    // Delay before dispatching InVehicleExited (4 minutes)
    private const val DELAY_TO_DISPATCH_IN_VEHICLE_EXITED = 1000L * 60 * 4

    private const val DIFFERENCE_BETWEEN_TWO_MANUAL_DETECTED_ON_VEHICLE_EVENTS = 2

    const val MIN_SPEED_TO_ACCEPT_DEALING_WITH_LOCATION_UPDATES = 7.0F

    // Number of consecutive location updates with a speed above MIN_SPEED_TO_DETECT_MOVE
    private var locationUpdatesWithValidSpeedCount = 0

    private var timerToDispatchInVehicleExited = Timer()

    suspend fun onLocationUpdated(
        locationEvent: LocationEvent, previousLocationEvent: LocationEvent
    ) {
        coroutineScope {
            val lastContextSwitchEventInVehicleEnteredDetectedBySpeed =
                SentEventsManager.isLastContextSwitchEventInVehicleEnteredDetectedBySpeed()

            // First, while an InVehicleEntered detected by speed is going on and the user still moves,
            // reschedule dispatching InVehicleExited
            if (locationEvent.speed != null && locationEvent.speed > 0 &&
                lastContextSwitchEventInVehicleEnteredDetectedBySpeed
            ) {
                // Any update with positive speed moves the pending exit back, so it fires 4
                // minutes after the last such update.
                scheduleToDispatchInVehicleExited()
            }

            // The count only grows on consecutive updates above 10. Speeds 12 then 11 reach 2 and
            // go on; 12, 5, 12 leaves it at 1. A null speed also resets it.
            if (locationEvent.speed != null &&
                locationEvent.speed > MIN_SPEED_TO_DETECT_MOVE
            ) {
                locationUpdatesWithValidSpeedCount++
            } else {
                locationUpdatesWithValidSpeedCount = 0
            }

            if (locationUpdatesWithValidSpeedCount < NUMBER_OF_VALID_LOCATION_UPDATES_TO_CONSIDER_DRIVING_CONTEXT) {
                return@coroutineScope
            }

            // Check if we have already an InVehicleEntered state. If so, we don't need to
            // detect InVehicleEntered per speed.
            val lastEnteredUserMovementActivity =
                Preferences.getLastEnteredUserMovementActivity()
            if (lastEnteredUserMovementActivity?.second == MovementActivity.IN_VEHICLE_ENTERED) {
                return@coroutineScope
            }

            // Check and calculate distance user passed from last location update in given time
            val movedDistanceInTimeInMeters =
                locationEvent.latLng.distanceTo(previousLocationEvent.latLng)

            // Assume user is in vehicle if the user's actual move in given time is large enough
            if (movedDistanceInTimeInMeters >= MIN_DISPLACEMENT_TO_CONSIDER_A_DRIVE_IN_METERS) {
                // A dispatch failure is only logged, so the exit timer is still scheduled below.
                try {
                    UserMovementManager.dispatchUserMovementChange(
                        locationEvent.date, MovementActivity.IN_VEHICLE_ENTERED, UserMovementProvider.MANUAL_USING_SPEED_VALUE
                    )
                } catch (e: Exception) {
                    Logger.error(e)
                }
                scheduleToDispatchInVehicleExited()
            }
        }
    }


    internal fun scheduleToDispatchInVehicleExited() {
        timerToDispatchInVehicleExited.cancelThenPurge()
        // A cancelled java.util.Timer rejects new tasks, so a fresh Timer is created after each
        // cancel. Only one InVehicleExited task is pending at a time, and each call pushes it 4
        // minutes past the latest call.
        timerToDispatchInVehicleExited = Timer()
        (timerToDispatchInVehicleExited).schedule(object : TimerTask() {
            override fun run() {
                app.launch {
                    try {
                        // Checked again when the timer fires, because by then the last context
                        // switch may no longer be an InVehicleEntered detected by speed. In that
                        // case nothing is dispatched.
                        if (!SentEventsManager.isLastContextSwitchEventInVehicleEnteredDetectedBySpeed()) {
                            return@launch
                        }

                        // Runs in its own coroutine so a failure dispatching InVehicleExited is
                        // logged and IdleEntered is still attempted after the 1-second gap.
                        app.launch {
                            try {
                                dispatchInVehicleExitedDetectedBySpeed()
                            } catch (e: Exception) {
                                Logger.error(e)
                            }
                        }
                        delay(1000L)

                        dispatchIdleEnteredDetectedBySpeed()
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
        }, DELAY_TO_DISPATCH_IN_VEHICLE_EXITED)
    }

    internal suspend fun dispatchInVehicleExitedDetectedBySpeed() {
        // With no timeline date, no event is dispatched.
        TimelineManager.getDate()?.let {
            UserMovementManager.dispatchUserMovementChange(
                it, MovementActivity.IN_VEHICLE_EXITED, UserMovementProvider.MANUAL_USING_SPEED_VALUE
            )
        }
    }

    internal suspend fun dispatchIdleEnteredDetectedBySpeed() {
        TimelineManager.getDate()?.let {
            UserMovementManager.dispatchUserMovementChange(
                it, MovementActivity.IDLE_ENTERED, UserMovementProvider.MANUAL_USING_SPEED_VALUE
            )
        }
    }
}
