/*
 * Logs the upgrade-button analytics event, then navigates the settings fragment to the
 * subscription screen with the current circle id; any failure is only logged.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger

internal class UpgradeToPremiumNavigation(private val fragment: SettingsFragment) {
    fun navigate() {
        try {
            FirebaseAppEventsManager.AppEvent.logUpgradeToPremiumButtonClicked()

            val bundle = Bundle()
            val currentCircle = getCurrentCircle()
            // With no current circle the bundle holds a null circleId, and navigation still
            // proceeds.
            bundle.putString("circleId", currentCircle?.id)

            fragment.findNavController().navigate(R.id.subscriptionScreen, bundle)
        } catch (error: Exception) {
            Logger.error(error)
        }
    }
}
