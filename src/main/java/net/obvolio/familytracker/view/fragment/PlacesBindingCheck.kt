/*
 * Reports to Crashlytics, without throwing, when the circle observer runs while the fragment has
 * no binding.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.service.CrashlyticsManager

class PlacesBindingCheck(private val fragment: PlacesFragment) {
    suspend fun run() {
        if (fragment._binding == null) CrashlyticsManager.logException(Exception("::parentView.isInitialized is false inside currentCircleLiveData live data in PlacesFragment"))
    }
}
