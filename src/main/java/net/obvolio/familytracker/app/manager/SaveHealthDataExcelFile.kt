/*
 * Exports health data as an .xlsx spreadsheet into the shared Downloads collection through
 * MediaStore and tells the user the outcome in a dialog. The suspend function creates a Downloads
 * entry and opens a stream on it. HealthManager writes the workbook into that stream. Dialogs are
 * shown only after switching to the main dispatcher, and every failure path logs the error and
 * shows the general error message.
 */
package net.obvolio.familytracker.app.manager

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

suspend fun downloadHealthDataExcelFile(healthDataType: HealthDataType, headers: List<String>, data: List<List<String>>, context: Context) {
	try {
		// The display name is the localized title of the data type plus today's date without the
		// time.
		val fileName = "${Resources.getString(healthDataType.title)} (${DateUtils.formatDateWithoutHours(Date().time)}).xlsx"
		val contentValues = ContentValues().apply {
			put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
			put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
			put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
		}
		val contentResolver = app.contentResolver
		// MediaStore.Downloads is only available from API 29
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			withContext(Dispatchers.Main) {
				DialogManager.show(context, R.string.general_error_message)
			}
			// Returning here means nothing is inserted on older devices.
			return
		}
		// Inserting creates an empty Downloads entry; a null uri means the provider did not create
		// it.
		val uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
		if (uri == null) {
			Logger.error("File uri is null")
			withContext(Dispatchers.Main) {
				DialogManager.show(context, R.string.general_error_message)
			}
		} else {
			try {
				// use closes the stream both after a normal write and when writing throws.
				contentResolver.openOutputStream(uri).use { outputStream ->
					if (outputStream != null) {
						HealthManager.saveHealthDataToExcelFile(outputStream, healthDataType, headers, data)
						withContext(Dispatchers.Main) {
							DialogManager.show(context, R.string.download_health_report_file_success)
						}
					} else {
						withContext(Dispatchers.Main) {
							DialogManager.show(context, R.string.general_error_message)
						}
					}
				}
			} catch (e: Exception) {
				Logger.error(e)
				// Removing the entry keeps an empty or partly written file out of Downloads.
				contentResolver.delete(uri, null, null)
				withContext(Dispatchers.Main) {
					DialogManager.show(context, R.string.general_error_message)
				}
			}
		}
	} catch (e: Exception) {
		// This outer catch covers failures before a uri exists, such as building the name or
		// inserting the entry.
		Logger.error(e)
		withContext(Dispatchers.Main) {
			DialogManager.show(context, R.string.general_error_message)
		}
	}
}
