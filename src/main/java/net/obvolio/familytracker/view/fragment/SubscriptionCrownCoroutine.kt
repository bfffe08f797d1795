/*
 * Logs the crown click and opens the subscription screen only when the current circle is
 * freemium-only; otherwise, including when there is no current circle, it does nothing.
 */
package net.obvolio.familytracker.view.fragment

import androidx.navigation.fragment.findNavController

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.service.FirebaseAppEventsManager

internal suspend fun showSubscriptionCrown(fragment: MainFragment) {
    val currentCircle = getCurrentCircle() ?: return
    if (currentCircle.isOnlyFreemium()) {
        FirebaseAppEventsManager.AppEvent.logSubscriptionCrownButtonInMainScreenClicked()
        fragment.findNavController().navigate(R.id.subscriptionScreen)
    }
}
