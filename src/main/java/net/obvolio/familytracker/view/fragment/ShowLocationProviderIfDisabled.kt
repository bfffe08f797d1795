package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.Logger

/**
 * Show location provider settings in case location provider is disabled.
 *
 * @param isLocationEnabled If location provider is enabled.
 */
internal suspend fun MainFragment.showLocationProviderIfDisabled(isLocationEnabled: Boolean) {
    // An enabled provider needs no prompt, so it is only logged.
    if (isLocationEnabled) Logger.debug("hurray, gps was turned on")
    else {
        // A detached fragment has no activity, so no dialog is shown.
        val activity = activity ?: return
        LocationManager.showLocationProviderDialog(activity = activity)
    }
}
