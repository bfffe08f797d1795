/*
 * Processes a batch of fused location results. It makes sure a current user and circle exist and
 * pulls the app configuration when no timeline date is set. It then converts each fix to an event
 * and hands it, together with the whole batch, to LocationManager.onLocationUpdated.
 */
package net.obvolio.familytracker.service

import com.google.android.gms.location.LocationResult
import net.obvolio.familytracker.api.manager.AppConfig
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.extension.toLocationEvent
import net.obvolio.familytracker.util.Logger

internal suspend fun handleLocationUpdated(
    updatedFromBroadcastReceiver: Boolean,
    locationResult: LocationResult
) {
    try {
        if (currentUser == null || currentCircle == null) {
            // If initialization fails, the whole batch is dropped without logging.
            if (!UserManager.initializeCurrentUserAndCircle()) return
        }

        Logger.debug("Location updated updatedFromBroadcastReceiver = $updatedFromBroadcastReceiver")

        // Without a timeline date the configuration has not been loaded yet
        if (TimelineManager.getDate() == null) {
            try {
                // A failed pull is only logged, and the locations are still processed.
                AppConfig.pullConfigurations()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        locationResult.locations.forEach lastLocationForEach@{ location ->
            val locationEvent = location.toLocationEvent() ?: return@lastLocationForEach

            // An AssertionError while reading the provider is caught, so the event is still
            // forwarded.
            try {
                val provider = location.provider
                Logger.debug("Location received: $locationEvent from provider: $provider")
            } catch (e: AssertionError) {
                Logger.error(Exception(e))
            }

            LocationManager.onLocationUpdated(locationEvent, locationResult)
        }
    } catch (e: Throwable) {
        Logger.error(Exception(e))
    }
}
