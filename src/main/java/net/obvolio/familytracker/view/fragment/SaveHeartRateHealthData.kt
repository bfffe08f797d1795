/*
 * Saves a heart-rate entry in the same sequence as saveHealthDataEntry: log the event, show the
 * saving dialog, upsert through HealthManager, hide the dialog, show the snackbar and redraw only
 * the passed type's view. After four seconds it reloads the selected member's current-date data
 * into currentRecordHeathData.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.manager.HealthManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal suspend fun CircleMembersHealthReportFragment.saveHeartRateHealthData(
    heartRateHealthDataType: HealthDataType,
    heartRate: Double
) {
    try {
        FirebaseAppEventsManager.AppEvent.logAddHealthDataEntryButtonClicked(heartRateHealthDataType)
        DialogManager.showProgress(requireContext(), R.string.saving)
        HealthManager.upsertHeartRate(heartRate)
        DialogManager.hideProgress()
        showSnackBarDataAddedSuccessFully(heartRateHealthDataType)
        updateHealthDataView(heartRateHealthDataType)
        delay(4000)
        currentRecordHeathData = HealthManager.getCurrentDateHealthData(selectedCircleMember.id)
    } catch (e: CancellationException) {
        // Cancellation still clears the progress dialog before the exception is rethrown to the
        // caller's scope.
        DialogManager.hideProgress()
        throw e
    } catch (e: Exception) {
        DialogManager.show(requireActivity(), R.string.general_error_message)
        Logger.error(e)
        DialogManager.hideProgress()
    }
}
