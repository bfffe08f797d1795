/*
 * Starts adding a HOME place, or shows the places subscription screen when a non-premium circle
 * has two or more places.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.currentCircle

internal suspend inline fun PlacesFragment.addHomePlaceOrSubscribe() {
    if (currentCircle != null) {
        if (!currentCircle!!.isPremium() && places.size >= 2)
            OneFeatureSubscriptionFragment.startPlacesSubscriptionScreen(this)
        else
            startAddPlaceActivity("HOME")
    }
}
