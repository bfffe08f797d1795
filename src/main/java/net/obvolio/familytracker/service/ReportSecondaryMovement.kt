/*
 * Forwards a new and a previous location to SecondaryMovementTracker; any exception is logged and
 * sent to Crashlytics instead of reaching the caller.
 */
package net.obvolio.familytracker.service

import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.util.Logger

internal suspend fun reportSecondaryMovement(
    newCapturedLocationEvent: LocationEvent,
    oldLocationEvent: LocationEvent,
) {
    try {
        SecondaryMovementTracker.onLocationUpdated(
            newCapturedLocationEvent,
            oldLocationEvent
        )
    } catch (ex: Exception) {
        Logger.error(ex)
        CrashlyticsManager.logException(ex)
    }
}
