package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.PlacesManager

/**
 * Zooms the map to the targeted [Place], if set in [MainActivity.targetPlaceId].
 */
internal suspend fun MainFragment.zoomToTargetPlace() {
    currentActivity?.let { activity ->
        val targetId = activity.targetPlaceId ?: return@let
        val place = PlacesManager.getPlaceImmediately(targetId) ?: return@let

        zoomToPlace(place.coordinates)
        // Cleared only after zooming, so an unknown place keeps the target for a later call.
        activity.targetPlaceId = null
    }
}
