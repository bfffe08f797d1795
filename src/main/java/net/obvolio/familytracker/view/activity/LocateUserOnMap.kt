/*
 * Centres the add-place map on the current user. It stops early, showing a prompt, when location
 * services are off or foreground permission is missing, and stops silently without a user, circle
 * or stored state. It then either fetches a fresh fix or zooms on the user's marker at zoom 17,
 * and logs any exception instead of throwing it.
 */
package net.obvolio.familytracker.view.activity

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

suspend fun AddPlaceActivity.locateUserOnMap() {
    try {
        // Each guard returns right after its prompt, so the camera is not moved in this call.
        if (!LocationProviderStatusManager.isLocationEnabled()) {
            LocationManager.showLocationProviderDialog(this)
            return
        }
        if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) {
            LocationPermissionManager.requestForegroundLocationPermissions(this)
            return
        }
        if (currentUser == null || currentCircle == null)
            return
        // A null state from the manager ends the call without moving the camera.
        val currentUserState =
            UserManager.getUserStateImmediately(currentUser!!.id, currentCircle!!.id) ?: return
        // a missing or older than one minute location is refreshed before moving the camera
        if (currentUserState.lastKnownLocation == null || currentUserState.lastLocationUpdateTime == null ||
            Date().time - currentUserState.lastLocationUpdateTime!! > 1000 * 60
        ) {
            // Example: a fix taken 90 seconds ago is 90000 ms old, above the 60000 ms limit, so a
            // new location is requested; if it comes back null the camera stays put.
            val location = LocationManager.updateLocationWhenAppIsForeground()
            if (location != null)
                map?.moveCameraWithZoom(location.latLng, 17f)
        } else {
            val googleMap = map ?: return
            MapManager.zoomOnUserMarker(googleMap, currentUserState, 17f)
        }
    } catch (ex: Exception) {
        Logger.error(ex)
    }
}
