/*
 * Reloads the current circle's places into the fragment's watch-rules adapter, copies the places
 * switch state into it, then redraws the whole list. Any exception is logged and swallowed,
 * possibly after the adapter was partly updated.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.util.Logger

class WatchRecyclerViewLoader(
    private var places: List<Place>,
    private val fragment: QuickNotificationsSettingsFragment
) {
    suspend fun loadWatchRecyclerView() {
        try {
            // A null result becomes an empty list, so the adapter is cleared. The places given to
            // the constructor are always replaced here.
            places = PlacesManager.getCurrentCirclePlacesImmediately() ?: emptyList()
            // toMutableList makes a copy, so later adapter edits do not change this loader's list.
            fragment.watchRulesAdapter.places = places.toMutableList()
            fragment.watchRulesAdapter.isWatchRulePlacesEnable =
                fragment._binding.placesSwitch.materialSwitch.isChecked
            fragment.watchRulesAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
