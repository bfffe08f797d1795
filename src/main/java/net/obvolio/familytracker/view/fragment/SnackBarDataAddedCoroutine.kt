/*
 * Sets the selected circle member's data for today back to the record cached in the fragment's
 * currentRecordHeathData. If nothing is cached, it deletes today's stored entry; otherwise it
 * upserts the cached record. Then it refreshes the views tied to healthDataType and reloads
 * today's record into the cache, so a later run starts from the new state. A progress dialog stays
 * up throughout, and errors are logged and reported in a dialog.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.manager.HealthManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal class SnackBarDataAddedCoroutine(private val fragment: CircleMembersHealthReportFragment,
                                          private val healthDataType: HealthDataType) {
    public suspend fun run() {
        try {
            DialogManager.showProgress(fragment.requireContext(), R.string.update)

            // Without a saved record, today's entry is removed; otherwise the saved record is written back.
            if (fragment.currentRecordHeathData == null) {
                // If no entry exists for today, nothing is deleted.
                HealthManager.getCurrentDateHealthData(circleMemberId = fragment.selectedCircleMember.id)?.let {
                    HealthManager.deleteHealthData(it.id)
                }
            } else {
                // The cached record is turned back into a request so the upsert replaces today's
                // entry with it.
                HealthManager.upsertHealthData(circleMemberId = fragment.selectedCircleMember.id,
                    dailyHealthDataRequest = fragment.currentRecordHeathData!!.getRequestDailyHealthData())
            }

            // Related views are refreshed together: STEPS also refreshes DISTANCE and
            // BURNED_CALORIES, DISTANCE also refreshes STEPS, and any other type, such as sleep,
            // refreshes only its own view.
            when (healthDataType) {
                HealthDataType.STEPS -> {
                    fragment.updateHealthDataView(healthDataType = HealthDataType.STEPS)
                    fragment.updateHealthDataView(healthDataType = HealthDataType.DISTANCE)
                    fragment.updateHealthDataView(healthDataType = HealthDataType.BURNED_CALORIES)
                }
                HealthDataType.DISTANCE -> {
                    fragment.updateHealthDataView(healthDataType = HealthDataType.DISTANCE)
                    fragment.updateHealthDataView(healthDataType = HealthDataType.STEPS)
                }
                else -> {
                    fragment.updateHealthDataView(healthDataType = healthDataType)
                }
            }

            // Re-reading here keeps the cache matching what is now stored for today.
            fragment.currentRecordHeathData =
                HealthManager.getCurrentDateHealthData(fragment.selectedCircleMember.id)
        } catch (e: Exception) {
            Logger.error(e)
            DialogManager.show(fragment.requireContext(), R.string.general_error_message)
        } finally {
            // Runs on both success and failure, so the progress dialog from the start of run is
            // always closed.
            DialogManager.hideProgress()
        }
    }
}
