/*
 * Deletes the external alert contacts queued in the fragment's deletedExternalAlertContactsMap,
 * showing a saving progress dialog while the delete runs. On any exception it shows a generic
 * error dialog instead, and the progress dialog is hidden in every case.
 */
package net.obvolio.familytracker.view.fragment

import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.AlertManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal suspend fun deleteExternalAlertContacts(dialog: MaterialDialog, fragment: EmergencyContactsFragment) {
    try {
        dialog.dismiss()
        // If the fragment has no activity, this returns before any delete, and the finally block
        // still calls hideProgress.
        val activity = fragment.activity ?: return

        DialogManager.showProgress(activity, R.string.saving)

        AlertManager.deleteExternalAlertContact(ArrayList(fragment.deletedExternalAlertContactsMap.values))
        // The map is cleared only after the delete call returns without throwing, so a failed
        // delete leaves the queued contacts in place.
        fragment.deletedExternalAlertContactsMap.clear()

        FirebaseAppEventsManager.AppEvent.logExternalAlertContactRemoved()
    } catch (e: Exception) {
        fragment.contactMaterialDialog.dismiss()
        Logger.error(e)
        val activity = fragment.activity ?: return
        DialogManager.show(activity, R.string.general_error_message, R.string.close)
    } finally {
        DialogManager.hideProgress()
    }
}
