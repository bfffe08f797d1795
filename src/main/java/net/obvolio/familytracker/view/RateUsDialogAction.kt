/*
 * Handles the rate-us dialog action. It dismisses the dialog, records that the rate popup is no
 * longer showing, and shows progress while a Play review is requested. It then logs the click
 * event; on failure it logs the error, hides the progress and dismisses the dialog.
 */
package net.obvolio.familytracker.view

import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.GooglePlayActionManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity

internal suspend fun MaterialDialog.handleRateUsDialogAction(activity: MainActivity) {
    try {
        // Without a timeline date the function returns early and leaves the dialog open. The
        // date's time in milliseconds is stored along with the popup state.
        val time = TimelineManager.getDate()?.time ?: return

        dismiss()
        Preferences.setRatePopupShowingState(time, false)

        DialogManager.showProgress(activity, R.string.initializing)

        GooglePlayActionManager.addReview(activity)
        DialogManager.hideProgress()

        FirebaseAppEventsManager.AppEvent.logRateButtonClicked()
    } catch (error: Exception) {
        Logger.error(error)
        DialogManager.hideProgress()
        dismiss()
    }
}
