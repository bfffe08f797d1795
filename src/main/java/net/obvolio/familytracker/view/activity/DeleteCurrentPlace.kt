/*
 * Deletes the activity's place behind a progress dialog; on success it sets a BaseActivity flag
 * for a deletion snackbar and finishes the activity, while a false result or exception shows a
 * general error dialog and keeps it open.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

suspend fun AddPlaceActivity.deleteCurrentPlace() {
    try {
        DialogManager.showProgress(this, R.string.deleting)
        if (PlacesManager.deletePlace(place)) {
            BaseActivity.shouldShowPlaceDeleteSnackBar = true
            DialogManager.hideProgress()

            finish()
        } else {
            DialogManager.show(this, R.string.general_error_message)
            DialogManager.hideProgress()
        }
    } catch (e: Exception) {
        DialogManager.show(this, R.string.general_error_message)
        DialogManager.hideProgress()
        Logger.error(e)
    }
}
