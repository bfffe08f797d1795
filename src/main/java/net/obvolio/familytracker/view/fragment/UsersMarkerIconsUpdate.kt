/*
 * Redraws map marker icons only for users whose offline flag differs from the one stored in their
 * marker's tag. Users without a marker are skipped, and any error ends the loop early and is only
 * logged.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.models.UserMarkerTag
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.MapManager

/**
 * Update users markers icon if needed
 */
internal suspend fun updateUsersMarkerIcons(usersStates: List<UserState>) {
    try {
        usersStates.forEach { userState ->
            // update user markers icon if user is online or offline
            val userMarker = MapManager.usersMarkers[userState.userMarkerTag]
            if (userMarker != null) {
                val userMarkerTag = userMarker.tag as UserMarkerTag?
                if (userMarkerTag?.isOfLine != userState.isOffline()) {
                    userState.updateMarkerIcon(userMarker)
                    // Rebuilding the tag records the new state, so later calls skip the redraw
                    // until the flag changes again.
                    userMarker.tag = UserMarkerTag(
                        userState.userMarkerTag,
                        userState.isOffline(),
                        userState.lastLocationUpdateTime
                    )
                }
            }
        }
    } catch (e: Exception) {
        Logger.error(e)
    }
}
