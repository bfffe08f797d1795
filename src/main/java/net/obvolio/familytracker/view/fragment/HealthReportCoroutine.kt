/*
 * Logs the health-report button click, then routes the user. If the current circle is premium, the
 * health report screen opens for the focused member. If there is no current circle or it is not
 * premium, the single-feature subscription screen opens instead.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle

import androidx.navigation.fragment.findNavController

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.app.enums.Path
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger

internal suspend fun openHealthReport(fragment: MainFragment) {
    FirebaseAppEventsManager.AppEvent.logHealthReportButtonClicked(Path.MEMBER_BOTTOM_SHEET)

    val circle = getCurrentCircle()
    if (circle == null) {
        OneFeatureSubscriptionFragment.startHealthReportSubscriptionScreen(fragment)
        return
    }

    if (circle.isPremium()) {
        try {
            val bundle = Bundle()
            // The member id is null when no user state is focused, but the key is still put into
            // the bundle.
            bundle.putString(
                "circleMemberId",
                fragment.focusedUserState?.circleMemberId
            )
            fragment.findNavController()
                .navigate(R.id.circleMembersHealthReportScreen, bundle)

        } catch (e: Exception) {
            Logger.error(e)
        }
    } else {
        OneFeatureSubscriptionFragment.startHealthReportSubscriptionScreen(fragment)
    }
}
