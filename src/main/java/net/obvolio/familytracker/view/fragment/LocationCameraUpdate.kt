/*
 * Centres the map on the current user. Location services and foreground permission are checked
 * first, and if either is missing the user is prompted and nothing else happens. Otherwise the
 * stored state of the current user in the current circle is read. A fix under two minutes old is
 * zoomed to at once, while an older one is shown first and then replaced by a fresh foreground
 * fix. Exceptions are logged, not thrown.
 */
package net.obvolio.familytracker.view.fragment

import java.util.Date
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.extension.latLng
import net.obvolio.familytracker.extension.moveCameraWithZoom
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.MapManager

internal class LocationCameraUpdate(private val mainFragment: MainFragment) {

    suspend operator fun invoke() {
        try {
            if (!LocationProviderStatusManager.isLocationEnabled()) {
                LocationManager.showLocationProviderDialog(mainFragment.requireActivity())
                return
            }
            if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) {
                LocationPermissionManager.requestLocationPermissions(mainFragment.requireActivity(), mainFragment.locationPermissionLauncher)
                return
            }

            // Without both a user and a circle the state can't be looked up, so the call just
            // returns.
            if (currentUser == null || currentCircle == null) return
            val currentUserState = UserManager.getUserStateImmediately(currentUser!!.id, currentCircle!!.id) ?: return
            val map = mainFragment.map ?: return
            // Example: an update 90,000 ms ago is within the 120,000 ms limit and is used at once,
            // while one 150,000 ms ago goes to the else branch.
            if (currentUserState.lastKnownLocation != null && currentUserState.lastLocationUpdateTime != null &&
                Date().time - currentUserState.lastLocationUpdateTime!! <= 2 * 60 * 1000
            ) {
                //immediately center map on user marker if it's location was updated in the last 2 minutes
                MapManager.zoomOnUserMarker(map, currentUserState, MapManager.ZOOM_LEVEL_ON_USER)
            } else {
                //fetch location update
                currentUserState.lastLocationUpdateTime?.let {
                    MapManager.zoomOnUserMarker(map, currentUserState, MapManager.ZOOM_LEVEL_ON_USER)
                }

                val location = LocationManager.updateLocationWhenAppIsForeground()
                location?.let {
                    //if there was an available location
                    map.moveCameraWithZoom(it.latLng, MapManager.ZOOM_LEVEL_ON_USER)
                }
            }
        }
        catch (e: Exception) {
            Logger.error(e)
        }
    }
}
