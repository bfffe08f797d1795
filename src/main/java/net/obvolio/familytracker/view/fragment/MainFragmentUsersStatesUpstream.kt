/*
 * Pushes the member's last state upstream when foreground and background location permission and
 * location services are enabled. With only foreground permission it requests a foreground location
 * update instead, and otherwise it does nothing.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.service.LocationManager

internal class MainFragmentUsersStatesUpstream {
    suspend fun run() {
        if (LocationManager.isLocationForegroundAndBackgroundPermissionAndLocationServiceEnable()) {
            MemberStateManager.upstreamLastState(true, true, false, false, false, false, false, false)
        } else if (LocationManager.isLocationForegroundPermissionAndLocationServiceEnable()) {
            LocationManager.updateLocationWhenAppIsForeground()
        }
    }
}
