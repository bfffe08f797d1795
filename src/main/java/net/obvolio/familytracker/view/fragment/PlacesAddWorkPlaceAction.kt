/*
 * Uses the same premium gate as the generic add action but opens the add screen with type WORK,
 * and catches no exceptions.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.currentCircle

class PlacesAddWorkPlaceAction(private val fragment: PlacesFragment) {
    suspend fun run() {
        currentCircle ?: return
        if (!currentCircle!!.isPremium() && fragment.places.size >= 2) {
            OneFeatureSubscriptionFragment.startPlacesSubscriptionScreen(fragment)
        } else {
            fragment.startAddPlaceActivity("WORK")
        }
    }

}
