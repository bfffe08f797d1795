/*
 * Asks LocationManager for a foreground location update, logging any exception instead of passing
 * it to the caller.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.Logger

internal suspend fun updateLocationInForeground() {
    try {
        LocationManager.updateLocationWhenAppIsForeground()
    } catch (e: Exception) {
        Logger.error(e)
    }
}
