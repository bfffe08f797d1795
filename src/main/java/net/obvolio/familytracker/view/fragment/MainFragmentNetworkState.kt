/*
 * Sets the map screen's warning views from the connectivity flag. Offline shows a no-internet
 * banner. Online without an MQTT subscription for the current circle shows the MQTT warning. Fully
 * connected hides the banner and lets the usual warnings decide. The members list is then updated:
 * with no network, its first row gets a connectivity message; otherwise the current user's state
 * text is refreshed.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.view.manager.SnackBarManager

internal suspend fun MainFragment.updateNetworkStateViews(value: Boolean) {
    try {
        if (!value) {
            // The snackbar appears only when another fragment is on top, because the banner on
            // this screen already shows the message.
            if (currentActivity?.currentFragment !is MainFragment) {
                activity?.let { SnackBarManager.showSnackBar(Resources.getString(R.string.no_internet_connection), R.string.dismiss, it) }
            }
            _binding.wrongWithoutActionView.show()
            _binding.wrongWithoutActionView.setText(Resources.getString(R.string.no_internet_connection))
            _binding.dataSharingOfView.hide()
            _binding.contentView.onMapHintCardsPagerView.hide()
            _binding.updateAppView.hide()
        } else {
            // A missing map entry counts as not subscribed, since only true passes, and
            // currentCircle must be set here.
            if (MqttManager.subscribedToTopicStateMap[currentCircle!!.id] != true) {
                _binding.wrongWithoutActionView.show()
                updatingMqttErrorWarningView()
                _binding.dataSharingOfView.hide()
                _binding.contentView.onMapHintCardsPagerView.hide()
                _binding.updateAppView.hide()
            } else {
                _binding.wrongWithoutActionView.hide()
                lastTimeShowingUpdatingMembersLocationView = null
                showSuitableWarningViewIfNeeded()
            }
        }
    } catch (e: Exception) {
        Logger.error(e)
        // If the view step fails, the list update is skipped.
        return
    }

    try {
        // This checks the device's network again instead of using value, so a true value can still
        // end in the offline row.
        if (!NetworkUtils.isNetworkAvailable()) {
            circleMembersStatesAdapter.connectivityErrorMessage = Resources.getString(R.string.no_internet_connection)
            circleMembersStatesAdapter.notifyItemChanged(0)
            return
        }

        updateCurrentUserStateTextInBottomSheet(currentUserLastStateText)
        updateCurrentUserStateTextViewInBottomSheetIfNeeded(forceUpdate = true)
    } catch (e: Exception) {
        Logger.error(e)
    }
}
