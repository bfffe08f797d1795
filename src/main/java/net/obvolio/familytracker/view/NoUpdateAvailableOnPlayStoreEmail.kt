/*
 * Fetches the default email text, then passes it on the main thread to sendNoUpdateAvailableEmail
 * for the given activity. Any exception shows a general error toast and is logged.
 */
package net.obvolio.familytracker.view

import android.app.Activity
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.service.ShareManager
import net.obvolio.familytracker.util.Logger

internal suspend fun showNoUpdateAvailableOnPlayStoreEmail(activity: Activity) {
    try {
        val emailText = ShareManager.getDefaultEmailText()
        withContext(Dispatchers.Main) { sendNoUpdateAvailableEmail(activity, emailText) }
    } catch (error: Exception) {
        // The toast must run on the main thread, and it uses the application context rather than
        // the activity.
        withContext(Dispatchers.Main) {
            Toast.makeText(app, Resources.getString(R.string.general_error_message), Toast.LENGTH_LONG).show()
        }
        Logger.error(error)
    }
}
