/*
 * Moves the drive report one week back: the day before the first shown day is expanded with
 * getWeek into its week, which replaces currentDays before updateData reloads it. A loading view
 * covers the work, and any exception is logged to Crashlytics and shown as a toast.
 */
package net.obvolio.familytracker.view.fragment

import android.widget.Toast
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.getWeek
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.yesterday
import net.obvolio.familytracker.service.CrashlyticsManager

/**
 * Switches the report to the week before the shown one and reloads its data.
 */
internal suspend fun DriveReportsFragment.showPreviousWeek() {
    try {
        _binding.loadingParentView.show()
        val previousDays = currentDays.first().yesterday.getWeek()
        currentDays.clear()
        currentDays.addAll(previousDays)
        updateData()
    } catch (exception: Exception) {
        CrashlyticsManager.logException(exception)
        Toast.makeText(
            app,
            Resources.getString(R.string.general_error_message, getCurrentUser()!!.gender),
            Toast.LENGTH_LONG
        ).show()
    } finally {
        // This runs on success and on failure, so the loading view does not stay up.
        _binding.loadingParentView.hide()
    }
}
