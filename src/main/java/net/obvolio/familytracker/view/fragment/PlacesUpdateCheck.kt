/*
 * Stores the circle's latest places on the fragment, then refreshes the list only when a binding
 * exists and the adapter holds different places.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.service.CrashlyticsManager

class PlacesUpdateCheck(
    private val fragment: PlacesFragment,
    private val circlePlaces: MutableList<Place>
) {
    fun run() {
        // This is set before the binding check, so places stays current even without a view, and
        // the add actions read its size.
        fragment.places = circlePlaces
        if (fragment._binding == null) {
            CrashlyticsManager.logException(Exception("::parentView.isInitialized is false inside placesLiveData in PlacesFragment"))
            return
        }
        // Only refresh once the adapter exists and its places differ
        val adapter = fragment.placesWatchRuleAdapter
        if (adapter != null && adapter.places != circlePlaces) fragment.updatePlaces(
            circlePlaces
        )
    }
}
