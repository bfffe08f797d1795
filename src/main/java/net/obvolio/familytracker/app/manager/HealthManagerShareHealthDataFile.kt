/*
 * Writes a dated export of one health data type, as PDF or Excel, into the app's external cache
 * directory and passes the file to the share flow. On any exception it hides the progress dialog,
 * logs the error and shows a generic error dialog on the main thread.
 */
package net.obvolio.familytracker.app.manager

import android.content.Context

import java.io.File
import java.io.FileOutputStream
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.FileType
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.service.ShareManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal suspend fun HealthManager.shareHealthDataFile(
    healthDataType: HealthDataType,
    fileType: FileType,
    headers: List<String>,
    data: List<List<String>>,
    context: Context
) {
    try {
        // Exports of the same type and format made on the same day get the same name, so a later
        // one overwrites the earlier file.
        val title =
            "${Resources.getString(healthDataType.title)} (${DateUtils.formatDateWithoutHours(Date().time)}).${fileType.getSuffix()}"
        val file = File(app.externalCacheDir, title)
        val outputStream = FileOutputStream(file)

        when (fileType) {
            FileType.PDF -> saveHealthDataToPdfFile(
                outputStream, healthDataType, headers, data
            )
            FileType.EXCEL -> saveHealthDataToExcelFile(
                outputStream, healthDataType, headers, data
            )
        }

        ShareManager.shareFile(context, file, fileType)
    } catch (exception: Exception) {
        DialogManager.hideProgress()
        Logger.error(exception)
        // The error dialog is shown on the main dispatcher, whatever dispatcher the caller is on.
        withContext(Dispatchers.Main) { showHealthDataShareError(context) }
    }
}

private fun showHealthDataShareError(context: Context) {
    DialogManager.show(context, R.string.general_error_message)
}
