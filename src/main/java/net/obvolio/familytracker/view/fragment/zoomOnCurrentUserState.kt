/*
 * Zooms the fragment's map onto the current user's marker for the current circle, using state
 * fetched immediately.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.view.manager.MapManager

internal suspend fun MainFragment.zoomOnCurrentUserState(fromNotification: Boolean) {
    if (fromNotification || currentCircle == null || currentUser == null) return

    val userState = UserStateManager.getUserStateImmediately(currentUser!!.id, currentCircle!!.id)

    // No zoom happens when that user has no state or the map is absent.
    userState?.let {
        map?.let { MapManager.zoomOnUserMarker(it, userState) }
    }
}
