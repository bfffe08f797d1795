package net.obvolio.familytracker.view.fragment

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.AppConfig
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

/** Pulls the configurations again, reports to Crashlytics that the user still can't send
 * updates and shows a connectivity issue message in the bottom sheet. */
internal fun MainFragment.reconnectMqttAndUpdateCurrentUserState() =
    lifecycleScope.launch(Dispatchers.IO) {
        try {
            // If pulling the configurations throws, nothing is reported and the bottom sheet text
            // stays unchanged.
            AppConfig.pullConfigurations()
            CrashlyticsManager.logException(
                java.lang.Exception("The user can't send updates after retry connection with mqtt broker when app opened")
            )
            // Set only after the report has been logged.
            updateCurrentUserStateTextInBottomSheet(Resources.getString(R.string.connectivity_issue))
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }
