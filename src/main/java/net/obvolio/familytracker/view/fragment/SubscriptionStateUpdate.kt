/*
 * Colors the main fragment's MQTT subscription icon from the current circle's entry in the given
 * map: green for true, red otherwise. Only when the circle is subscribed and the network is
 * available does it also hide the generic warning view and run the warning-view choice again.
 * Failures are logged and reported, not rethrown.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils

/**
 * Update MQTT subscription state for the current circle.
 */
internal suspend fun MainFragment.updateSubscriptionState(subscriptions: HashMap<String, Boolean>) {
    // With no current circle, the !! below throws and is caught here, which leaves the icon
    // unchanged.
    try {
        // update the state of subscribing/un-subscribing to MQTT
        val circle = currentCircle!!
        // A missing id counts as unsubscribed, the same as false.
        if (subscriptions[circle.id] == true) {
            _binding.contentView.subscriptionToMqttStateImageView.setImageDrawable(
                Resources.getDrawableWithTint(
                    R.drawable.ic_subscribe_to_mqtt, R.color.green
                )
            )

            // remove the warning view only if the network is available.
            if (NetworkUtils.isNetworkAvailable()) {
                _binding.wrongWithoutActionView.hide()
                lastTimeShowingUpdatingMembersLocationView = null
                showSuitableWarningViewIfNeeded()
            }
        } else {
            _binding.contentView.subscriptionToMqttStateImageView.setImageDrawable(
                Resources.getDrawableWithTint(
                    R.drawable.ic_subscribe_to_mqtt, R.color.red_normal
                )
            )
        }
    } catch (e: Exception) {
        Logger.error(e)
        CrashlyticsManager.logException(e)
    }
}
