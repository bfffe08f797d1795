package net.obvolio.familytracker.view.activity

import java.util.Date
import java.util.concurrent.TimeUnit
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.view.DialogManager

/**
 * Asks whether the user likes the app (which leads on to rating it) once the days Remote Config
 * sets have passed: since sign-up while the pop-up has never been answered, else since it was
 * dismissed or since the store was opened for rating.
 */
internal fun MainActivity.showRatePopupIfNeeded() {
    val state = Preferences.getRatePopupShowingState()
    val (since, days) = when {
        state == null -> (FirebaseManager.firebaseUser?.metadata?.creationTimestamp ?: return) to
                RemoteConfigManager.numberOfDaysAfterWithRatePopupAppear
        state.second -> state.first to RemoteConfigManager.numberOfDaysThatRatePopupShowingAfterDismissed
        else -> state.first to RemoteConfigManager.numberOfDaysThatRatePopupShowingAfterOpeningStoreForRating
    }
    val now = TimelineManager.getDate() ?: Date()
    if (DateUtils.getDateDiff(Date(since), now, TimeUnit.DAYS) >= days) {
        DialogManager.showAskingUserLikeAppPopup(this)
    }
}
