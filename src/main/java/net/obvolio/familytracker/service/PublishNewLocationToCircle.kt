/*
 * Passes a new location event and its circle straight to LocationManager.publishLocationChanges.
 * The body matches publishLocationToCircle except for its parameter names.
 */
package net.obvolio.familytracker.service

import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.LocationEvent

/**
 * Publish a new location event to a circle
 */
suspend fun publishNewLocationToCircle(
    circle: Circle,
    newLocationEvent: LocationEvent,
    canSkipRunningForegroundService: Boolean
) {
    LocationManager.publishLocationChanges(newLocationEvent, circle, canSkipRunningForegroundService)
}
