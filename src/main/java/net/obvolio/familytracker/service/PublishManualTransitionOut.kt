/*
 * Publishes a manual geofence exit for a new location only while the last stored movement activity
 * is neither missing nor IDLE_ENTERED, logging and swallowing any exception.
 */
package net.obvolio.familytracker.service

import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.geofence.GeofenceManager
import net.obvolio.familytracker.util.Logger

private suspend fun LocationManager.publishManualTransitionOut(newCapturedLocationEvent: LocationEvent) {
    try {
        val lastEnteredUserActivity = Preferences.lastEnteredUserMovementActivity
            ?.second
        // A null stored pair or a null second element skips publishing, just as IDLE_ENTERED does.
        if (lastEnteredUserActivity != null && lastEnteredUserActivity != MovementActivity.IDLE_ENTERED) {
            GeofenceManager.publishManualGeofenceTransitionOutIfNeeded(newCapturedLocationEvent)
        }
    } catch (ex: Exception) {
        Logger.error(ex)
    }
}
