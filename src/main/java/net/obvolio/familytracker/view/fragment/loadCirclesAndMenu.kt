/*
 * Loads the current user's circles into the fragment, adapts the circle menu to their count and
 * refreshes the drop-down for the current circle. Any exception, including a missing user or
 * binding, is logged and sent to Crashlytics.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

internal suspend fun SettingsFragment.loadCirclesAndMenu() {
    try {
        circles = getCurrentUser()!!.getCircles()
        if (circles.size > 1) _binding!!.circleMenuLayout.openCirclesMenuImageView.show()
        else {
            _binding!!.circleMenuLayout.openCirclesMenuImageView.hide()
            _binding!!.circleMenuLayout.currentCircleRelativeLayout.setBackgroundResource(R.color.transparent)
        }
        // Returns early, skipping the drop-down refresh, when no circle is currently selected.
        updateCirclesDropDownMenu(getCurrentCircle() ?: return)
    }
    catch (e: java.lang.Exception) {
        Logger.error(e)
        CrashlyticsManager.logException(e)
    }
}
