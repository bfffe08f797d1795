/*
 * Sends the device's current position once, within a three-minute limit. It makes sure a user and
 * circle are loaded, requires a timeline date, location permissions and location services, and
 * starts the MQTT foreground service. It then takes a fresh snapshot or the last known location
 * and hands it to LocationManager. When no movement activity has been recorded yet, it also
 * dispatches an initial idle event.
 */
package net.obvolio.familytracker.api.manager

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.manager.UserMovementManager
import net.obvolio.familytracker.app.manager.UserMovementProvider
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.toLocationEvent
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService
import net.obvolio.familytracker.util.Logger

internal suspend fun upstreamLastLocationJob() {

    // On timeout the block is cancelled and the function returns without sending anything.
    withTimeoutOrNull(3 * 60 * 1000L /* 3 mins */) {
        try {

            if (currentUser == null || currentCircle == null) {
                if (!UserManager.initializeCurrentUserAndCircle()) return@withTimeoutOrNull
            }

            val date = TimelineManager.getDate() ?: return@withTimeoutOrNull
            if (!LocationManager.isLocationForegroundAndBackgroundPermissionAndLocationServiceEnable())
                return@withTimeoutOrNull

            // The second parameter keeps its default value
            MQTTForegroundService.start(!app.isForegrounded, checkCanRunBackgroundService = false)
            // Waits one second between starting the service and asking for a location.
            delay(1000)

            val locationSnapshot = LocationManager.getCurrentLocation(date, MemberStateManager.MAX_SECONDS_DIFFERENCE_TO_ACCEPT_SNAPSHOT_LOCATION)
            Logger.debug("Result of getLocationSnapshot inside upstreamLastLocation = $locationSnapshot")

            // A null snapshot falls back to the last known location; if both are null nothing is
            // sent.
            val location = locationSnapshot ?: LocationManager.getLastLocation()

            location?.toLocationEvent()?.run {
                // This is launched on app rather than inside the timed block, so its failure is
                // logged on its own. It uses the event's date, not the timeline date.
                if (Preferences.lastEnteredUserMovementActivity == null) app.launch {
                    try {
                        UserMovementManager.dispatchUserMovementChange(this@run.date,
                            MovementActivity.IDLE_ENTERED,
                            UserMovementProvider.MANUAL_INITIAL_IDLE_EVENT)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
                LocationManager.onLocationUpdated(this, null)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
