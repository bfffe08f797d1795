/*
 * Saves a manually entered health value for the given type and refreshes the report. It logs the
 * add event, shows a saving dialog, writes the value through the matching HealthManager upsert,
 * then hides the dialog, shows a success snackbar and redraws the affected views. After four
 * seconds it reloads the selected circle member's current-date data into currentRecordHeathData.
 * On cancellation the dialog is hidden and the exception rethrown; on any other exception a
 * general error dialog is shown and the error logged.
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

internal suspend fun CircleMembersHealthReportFragment.saveHealthDataEntry(
    healthDataType: HealthDataType,
    value1: Double,
    value2: Double?
) {
    try {
        FirebaseAppEventsManager.AppEvent.logAddHealthDataEntryButtonClicked(healthDataType)
        DialogManager.showProgress(requireContext(), R.string.saving)

        when (healthDataType) {

            HealthDataType.STEPS ->
                HealthManager.upsertSteps(value1)

            HealthDataType.DISTANCE ->
                HealthManager.upsertDistance(value1)

            HealthDataType.BURNED_CALORIES ->
                HealthManager.upsertBurnedCalories(value1)

            HealthDataType.BLOOD_GLUCOSE ->
                HealthManager.upsertBloodGlucose(value1)

            HealthDataType.BLOOD_PRESSURE ->
                HealthManager.upsertBloodPressure(value1, value2!!)

            HealthDataType.BODY_FAT ->
                HealthManager.upsertBodyFat(value1)

            HealthDataType.WEIGHT ->
                HealthManager.upsertWeight(value1)

            else -> {}
        }

        DialogManager.hideProgress()
        showSnackBarDataAddedSuccessFully(healthDataType)

        when (healthDataType) {

            // Steps and distance entries redraw the steps, distance and burned-calories views,
            // while every other type redraws only its own view.
            HealthDataType.STEPS -> {
                updateHealthDataView(HealthDataType.STEPS)
                updateHealthDataView(HealthDataType.DISTANCE)
                updateHealthDataView(HealthDataType.BURNED_CALORIES)
            }

            HealthDataType.DISTANCE -> {
                updateHealthDataView(HealthDataType.DISTANCE)
                updateHealthDataView(HealthDataType.STEPS)
                updateHealthDataView(HealthDataType.BURNED_CALORIES)
            }

            else -> updateHealthDataView(healthDataType)
        }

        delay(4000)
        currentRecordHeathData = HealthManager.getCurrentDateHealthData(selectedCircleMember.id)

    } catch (e: CancellationException) {
        DialogManager.hideProgress()
        // Rethrowing lets coroutine cancellation keep propagating instead of being swallowed by
        // the generic Exception branch below.
        throw e
    } catch (e: Exception) {
        DialogManager.show(requireActivity(), R.string.general_error_message)
        DialogManager.hideProgress()
        Logger.error(e)
    }
}
