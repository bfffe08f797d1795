/*
 * Sends the user's position as a location chat message, returning early unless a user state
 * exists, the location provider is enabled and foreground permission is granted; any exception is
 * only logged.
 */
package net.obvolio.familytracker.view.fragment

import android.Manifest

import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.extension.toLocationEvent
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.Logger

internal suspend fun sendLocationMessageAction(fragment: ChatFragment) {
    try {
        // A null current user or circle throws here and is logged below, while a missing user
        // state just returns.
        val currentUserState = UserManager.getUserStateImmediately(currentUser!!.id, currentCircle!!.id) ?: return

        if (!LocationProviderStatusManager.isLocationEnabled()) {
            fragment.activity?.let { LocationProviderStatusManager.showLocationProviderDialog(it) } ?: return
            return
        }

        if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) {
            // The grant result comes back through the fragment's launcher, so this call sends
            // nothing.
            fragment.locationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ),
            )
            return
        }

        // Prefers the stored last known location over the device's last location; with neither,
        // nothing is sent.
        fragment.location = currentUserState.lastKnownLocation ?: LocationManager.getLastLocation()?.toLocationEvent()?.latLng ?: return

        // For example, latitude 52.5 and longitude 13.4 are sent as the text "52.5,13.4".
        ChatsManager.sendMessage("${fragment.location!!.latitude},${fragment.location!!.longitude}", MessageContentType.LOCATION, fragment.group, fragment.repliedMessage?.id)
        fragment.hideReplyMessageView()
    } catch (e: Exception) {
        Logger.error(e)
    }
}
