/*
 * Chooses between the add-place screen and the subscription screen, and logs any exception instead
 * of letting it escape the coroutine.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.util.Logger

class PlacesAddPlaceAction(private val fragment: PlacesFragment) {
    suspend fun run() {
        try {
            currentCircle ?: return
            // Non-premium circles are limited: once two places exist, the subscription screen
            // opens instead.
            if (!currentCircle!!.isPremium() && fragment.places.size >= 2) {
                OneFeatureSubscriptionFragment.startPlacesSubscriptionScreen(fragment)
            } else {
                fragment.startAddPlaceActivity()
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
