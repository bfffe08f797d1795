/*
 * Builds a health report for one data type and shares it as a PDF file behind a "sharing" progress
 * dialog. Any exception is logged and not rethrown, so the caller cannot tell whether sharing
 * worked.
 */
package net.obvolio.familytracker.view

import android.content.Context
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.DailyHealthData
import net.obvolio.familytracker.app.enums.FileType
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.manager.HealthManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger

internal suspend fun shareHealthReportAsPdf(healthDataType: HealthDataType,
                                            context: Context,
                                            healthData: List<DailyHealthData>,
                                            monthStartDays: List<Long>) {
    try {
        // Logged before any work, so the click is counted even if the export fails.
        FirebaseAppEventsManager.AppEvent.logShareHealthReportButtonClicked(healthDataType, FileType.PDF)
        app.activeActivity?.let { DialogManager.showProgress(it, R.string.sharing) }

        val healthDataHeaders = HealthManager.getHealthDataHeaders(healthDataType)
        // Each null cell is replaced by an empty string, so [null, "5"] becomes ["", "5"].
        val healthDataRows = HealthManager.getHealthData(healthDataType, healthData, monthStartDays).map { row -> row.map { it.orEmpty() } }

        HealthManager.shareHealthDataFile(context, FileType.PDF, healthDataType, healthDataHeaders, healthDataRows)
    } catch (error: Exception) {
        Logger.error(error)
    } finally {
        // Runs on success and on failure, so the dialog is dismissed whether sharing completes or
        // throws.
        DialogManager.hideProgress()
    }
}
