/*
 * Handles the rate-us action by storing the popup state for the timeline date, then opening the
 * Play review flow behind a progress dialog, then logging the click.
 */
package net.obvolio.familytracker.view

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.GooglePlayActionManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity

internal suspend fun rateUsPopupAction(activity: MainActivity) {
    try {
        // With no timeline date the function returns before any dialog, review or event.
        Preferences.setRatePopupShowingState(TimelineManager.getDate()?.time ?: return, false)

        DialogManager.showProgress(activity, R.string.initializing)
        GooglePlayActionManager.addReview(activity)
        DialogManager.hideProgress()

        FirebaseAppEventsManager.AppEvent.logRateButtonClicked()
    } catch (error: Exception) {
        // Also hidden here so a failing review call does not leave the dialog up, and the error is
        // logged, not rethrown.
        DialogManager.hideProgress()
        Logger.error(error)
    }
}
