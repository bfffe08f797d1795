/*
 * Forwards one location event for a circle to LocationManager.publishLocationChanges and passes
 * the foreground-service skip flag through unchanged.
 */
package net.obvolio.familytracker.service

import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.LocationEvent

/**
 * Publish a location to a circle
 */
suspend fun publishLocationToCircle(
    circle: Circle,
    locationEvent: LocationEvent,
    canSkipRunningForegroundService: Boolean
) {
    LocationManager.publishLocationChanges(locationEvent, circle, canSkipRunningForegroundService)
}
