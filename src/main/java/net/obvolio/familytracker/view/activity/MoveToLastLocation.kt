/*
 * Moves the map to the last location from LocationManager, if there is one, then starts an
 * upstream of the member's last state in a separate coroutine; failures are logged, not shown.
 */
package net.obvolio.familytracker.view.activity

import kotlinx.coroutines.launch

import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.extension.latLng
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.Logger

suspend fun AddPlaceActivity.moveToLastLocation() {
    try {
        // A null date skips both the map move and the upstream.
        TimelineManager.getDate() ?: return
        LocationManager.getLastLocation()?.latLng?.let {
            updateMapForNewLocation(it, false)
        }
        app.launch {
            try {
                MemberStateManager.upstreamLastState(true, true, false, false, false, false, false, false)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    } catch (e: Exception) {
        Logger.error(e)
    }
}
