/*
 * Saves a new app-open password to the user config while a progress dialog is shown. On the first
 * set, it also turns the password on locally and updates the settings row. Failures are logged and
 * reported with a general error dialog, and the progress dialog is hidden in every case.
 */
package net.obvolio.familytracker.view.fragment

import android.text.Editable
import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal suspend fun AppSettingsFragment.changeAppOpenPassword(dialog: MaterialDialog, newPassword: Editable, firstSetPassword: Boolean) {
    try {
        // The inner try yields null on success or the caught exception, so the error is reported
        // once, before the finally hides the progress.
        val exception = try {
            DialogManager.showProgress(dialog.context, R.string.updating)

            UserManager.updateUserConfig(appOpenPassword = newPassword.toString())

            // This runs only after the update returns, so a failed request leaves the local flag
            // and switch unchanged.
            if (firstSetPassword) {
                Preferences.setEnabledAppOpenPassword(true)
                _binding.setPasswordTextView.text = Resources.getString(R.string.change)
                _binding.passwordSwitch.isChecked = true
            }

            null
        } catch (e: Exception) {
            e
        }

        if (exception != null) {
            Logger.error(exception)
            DialogManager.show(dialog.context, R.string.general_error_message)
        }
    } finally {
        DialogManager.hideProgress()
    }
}
