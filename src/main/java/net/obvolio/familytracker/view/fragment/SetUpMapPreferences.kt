package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.view.manager.MapManager

/**
 * Set up preferred map settings
 */
internal suspend fun MainFragment.setUpMapPreferences() {
    // Stop if the map isn't initialized yet
    val googleMap = map ?: return
    // Applies nothing when the fragment is no longer attached to an activity.
    val activity = activity ?: return
    MapManager.initializeMapPreferences(activity, googleMap)
}
