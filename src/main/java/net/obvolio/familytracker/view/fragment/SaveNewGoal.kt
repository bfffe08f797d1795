/*
 * Saves a new daily goal for the selected member, then redraws that data type's view. The entered
 * value is converted and upserted. The stored goal is read back, adjusted to its unit and handed
 * to the listener before the view refreshes. Any failure shows a general error, and the progress
 * dialog is always hidden in finally.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.manager.HealthManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.customview.WeekHealthReportView
import java.util.Date

internal suspend fun CircleMembersHealthReportFragment.saveNewGoal(
    healthDataType: HealthDataType,
    firstValue: Double,
    weekHealthReportView: WeekHealthReportView
) {
    try {
        FirebaseAppEventsManager.AppEvent.logAddHealthDataEntryButtonClicked(healthDataType)
        DialogManager.showProgress(requireContext(), R.string.saving)
        // The stored goal is derived from firstValue according to healthDataType.
        val goalValue = HealthManager.getSavingGoal(firstValue, healthDataType)
        HealthManager.upsertMemberHealthGoal(
            circleMemberId = selectedCircleMember.id,
            startDate = TimelineManager.getDate() ?: Date(),
            healthDataType = healthDataType,
            dailyGoalValue = goalValue
        )
        // Reads the stored record back rather than reusing goalValue, so listener and view see
        // what was saved. This may be null and is passed on unchanged.
        val healthGoal = HealthManager.getGoal(selectedCircleMember.id, healthDataType)
        healthGoal?.updateHealthGoalAccordingToUnit()
        addNewGoalClickedListener(weekHealthReportView, healthGoal, healthDataType)
        updateHealthDataView(healthDataType)
    } catch (ex: Exception) {
        DialogManager.show(requireActivity(), R.string.general_error_message)
        DialogManager.hideProgress()
        Logger.error(ex)
    } finally {
        DialogManager.hideProgress()
    }
}
