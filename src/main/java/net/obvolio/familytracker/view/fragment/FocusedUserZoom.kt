package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.MapManager

internal class FocusedUserZoom(private val mainFragment: MainFragment, private val focusedUserState: UserState) {

    suspend operator fun invoke() {
        try {
            // No zoom level is passed here, unlike the 14f in LocationCameraUpdate. Errors are
            // only logged; before the map is ready nothing moves.
            MapManager.zoomOnUserMarker(mainFragment.map ?: return, focusedUserState)
        }
        catch (e: Exception) {
            Logger.error(e)
        }
    }
}
