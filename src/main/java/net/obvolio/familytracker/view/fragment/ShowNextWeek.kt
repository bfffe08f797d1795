package net.obvolio.familytracker.view.fragment

import android.widget.Toast
import java.util.Calendar
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.getWeek
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager

/**
 * Switches the report to the week after the shown one and reloads its data,
 * unless that week starts after the current date.
 */
internal suspend fun DriveReportsFragment.showNextWeek() {
    try {
        _binding.loadingParentView.show()
        // The day after the last shown day starts the following week.
        // One calendar day, not a fixed 24 h, so a 25-hour autumn Sunday still leads to Monday.
        val nextWeekDays = Calendar.getInstance().apply { time = currentDays.last(); add(Calendar.DATE, 1) }.time.getWeek()
        // A week that starts after the current date is never shown. A null date throws here and
        // ends in the catch block.
        if (nextWeekDays[0].time <= TimelineManager.getDate()!!.time) {
            currentDays.clear()
            currentDays.addAll(nextWeekDays)
            updateData()
        } else {
            _binding.loadingParentView.hide()
            return
        }
    } catch (exception: Exception) {
        // If updateData throws, currentDays already holds the new week.
        CrashlyticsManager.logException(exception)
        Toast.makeText(
            app,
            Resources.getString(R.string.general_error_message, getCurrentUser()!!.gender),
            Toast.LENGTH_LONG
        ).show()
    } finally {
        // This also runs after the early return above.
        _binding.loadingParentView.hide()
    }
}
