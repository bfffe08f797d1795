package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.extension.distanceTo
import net.obvolio.familytracker.view.manager.MapManager

/**
 * Syncs the users markers on the map with [usersStates] of the [currentCircle]: removes markers of
 * users that are no longer listed and creates or updates the markers of the changed users.
 */
internal suspend fun MainFragment.syncUsersMarkers(
    usersStates: List<UserState>
) = usersMarkersMutex.withLock {
    // Runs under usersMarkersMutex so that concurrent syncs can't interleave creating and deleting
    // markers. With no circle, nothing is compared and existing markers stay as they are.
    if (currentCircle == null) return@withLock
    // states that belong to another circle are ignored
    if (usersStates.map { it.circleId }.any { it != currentCircle!!.id }) return@withLock

    // New or updated
    val userStatesNeedToUpdate = usersStates.filter { state ->
        val userMarkerPosition = MapManager.usersMarkers[state.userMarkerTag]?.position
        // needs to create marker
        if (userMarkerPosition == null) return@filter true
        // The marker is only moved when the gap reported by distanceTo is more than 20. Smaller
        // changes leave it in place.
        val lastKnownLocation = state.lastKnownLocation
        // needs to update marker location
        if (lastKnownLocation != null && userMarkerPosition.distanceTo(lastKnownLocation) > 20) return@filter true
        // user requires help but alert marker doesn't exist yet
        if (state.requiresHelp() && MapManager.alertMarkers[state.userAlertMarkerTag] == null) return@filter true
        // user is in vehicle but speed marker doesn't exist yet
        if (state.isInVehicle() && MapManager.usersSpeedMarkers[state.userSpeedMarkerTag] == null) return@filter true

        false
    }

    // Deleted
    val tags = usersStates.map { it.userMarkerTag }
    // Any marker whose tag matches no given state is removed. An empty list therefore clears every
    // user marker.
    val markerTagsToDelete = MapManager.usersMarkers.keys.filter { it !in tags }
    // Nothing changed, so the map is left untouched.
    if (userStatesNeedToUpdate.isEmpty() && markerTagsToDelete.isEmpty()) return@withLock

    // delete user markers that user is removed from a circle or doesn't have shared location data.
    markerTagsToDelete.forEach { userMarkerTag ->
        MapManager.usersMarkers[userMarkerTag]?.remove()
        // The registry entry is dropped as well, so a later sync treats the user as new and
        // creates the marker again.
        MapManager.usersMarkers.remove(userMarkerTag)
    }

    // create or update user markers
    userStatesNeedToUpdate.forEach { userState ->
        createAndUpdateUserMarkers(userState)
    }
}
