/*
 * Saves a sleep session for the given start and end times for the health report fragment, with a
 * progress dialog shown while the save runs. It then shows a snackbar, refreshes the view for
 * healthDataType, waits four seconds and reloads today's record into the fragment. Any exception
 * shows an error dialog, is logged and hides the progress dialog.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.delay
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.manager.HealthManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal class HealthReportUpdateCoroutine(
    private val healthDataType: HealthDataType,
    private val fragment: CircleMembersHealthReportFragment,
    private val startDate: Long,
    private val endDate: Long
) {

    suspend fun run() {
        try {
            FirebaseAppEventsManager.AppEvent.logAddHealthDataEntryButtonClicked(healthDataType)

            DialogManager.showProgress(fragment.requireContext(), R.string.saving)
            // The entry is always written as a sleep session; healthDataType only picks the logged
            // event, the snackbar and the view to refresh.
            HealthManager.upsertSleepSession(startDate, endDate)


            DialogManager.hideProgress()

            fragment.showSnackBarDataAddedSuccessFully(healthDataType)
            fragment.updateHealthDataView(healthDataType)

            // Until this pause ends, currentRecordHeathData still holds the record from before the
            // save, so SnackBarDataAddedCoroutine run meanwhile writes back or deletes against
            // that earlier state.
            delay(4000L)

            fragment.currentRecordHeathData =
                HealthManager.getCurrentDateHealthData(fragment.selectedCircleMember.id)

        } catch (e: Exception) {
            // On failure the fragment's cached record is left unchanged.
            DialogManager.show(fragment.requireActivity(), R.string.general_error_message)
            Logger.error(e)
            DialogManager.hideProgress()
        }
    }
}
