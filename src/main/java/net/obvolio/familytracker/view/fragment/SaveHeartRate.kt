package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.manager.HealthManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

/**
 * Saves the value as a Double. A cancellation, when the screen goes, hides the progress and is
 * rethrown. Any other exception shows the general error dialog and is logged, not rethrown.
 */
internal suspend fun CircleMembersHealthReportFragment.saveHeartRate(heartRate: Int) {
    try {
        FirebaseAppEventsManager.AppEvent.logSaveMeasuredHeartRateButtonClicked()
        DialogManager.showProgress(requireContext(), R.string.saving)
        HealthManager.upsertHeartRate(heartRate.toDouble())
        DialogManager.hideProgress()

        showSnackBarDataAddedSuccessFully(HealthDataType.HEART_RATE)
        updateHealthDataView(HealthDataType.HEART_RATE)

        // Today's data for the selected member is re-read only 4000 ms after the snackbar and view
        // update.
        delay(4000)
        currentRecordHeathData =
            HealthManager.getCurrentDateHealthData(selectedCircleMember.id)

    } catch (error: CancellationException) {
        DialogManager.hideProgress()
        throw error
    } catch (error: Exception) {
        DialogManager.hideProgress()
        DialogManager.show(requireActivity(), R.string.general_error_message)
        Logger.error(error)
    }
}
