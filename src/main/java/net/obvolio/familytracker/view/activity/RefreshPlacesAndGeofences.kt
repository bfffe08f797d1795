/*
 * Refreshes places and their geofences, logging rather than propagating any exception so the
 * caller carries on.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.util.Logger

/**
 * Refresh the places and their geofences
 */
internal suspend fun MainActivity.refreshPlacesAndGeofences() {
    try {
        PlacesManager.refreshPlacesAndGeofences()
    } catch (e: Exception) {
        Logger.error(e)
    }
}
