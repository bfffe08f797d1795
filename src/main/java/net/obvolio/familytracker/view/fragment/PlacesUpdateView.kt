/*
 * Pushes the circle's places into the fragment's view, logging and swallowing any exception from
 * updateView so the calling coroutine continues.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.util.Logger

class PlacesUpdateView(
    private val fragment: PlacesFragment,
    private val circlePlaces: MutableList<Place>
) {
    suspend fun run() {
        try {
            fragment.updateView(circlePlaces)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
