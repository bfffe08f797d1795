/*
 * Runs the steps that follow a successful sign-in: it sets up the signed-in user, fetches the last
 * published history context if needed, and sends consent and age flags to the user config. It then
 * moves the login fragment on and cancels the sign-up engagement notification. A failure in the
 * consent step is only logged, so it never blocks navigation. Any other failure hides the progress
 * dialog, is reported and logged, and shows a general error dialog that finishes the app's
 * activities.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.HistoryManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal suspend fun onSuccessSignIn(data: User, fragment: LoginFragment) {
    try {
        UserManager.initializeUser(data)

        HistoryManager.fetchLastPublishedContextIfNeeded()

        try {
            val userAge = Preferences.getUserAge()
            // The comparison is strict, so an age of exactly 13.0 gives false. A missing (null)
            // age makes both flags false.
            val userAgeHigherThan13 = userAge?.let {
                it > 13.0
            } ?: false
            val userAgeHigherThan16 = userAge?.let {
                it > 16.0
            } ?: false


            val notificationSettings: HashMap<String, Boolean?> = hashMapOf(
                "emailMarketing" to (fragment.isApprovedReceivingEmailAndNotification),
                "notificationMarketing" to (fragment.isApprovedReceivingEmailAndNotification)
            )

            UserManager.updateUserConfig(consentMap = notificationSettings,
                    isAboveSixteen = userAgeHigherThan16,
                    isAboveThirteen = userAgeHigherThan13)
        } catch (exception: Exception) {
            Logger.error(exception)
        }

        // This runs only if initializeUser and the history fetch succeeded, but a failure in the
        // consent update does not stop it.
        fragment.startFragmentAsAppropriate()

        NotificationsManager.cancelNotification(NotificationsManager.SIGN_UP_ENGAGE_NOTIFICATION_ID)
    } catch (exception: Exception) {
        DialogManager.hideProgress()
        CrashlyticsManager.logException(exception)
        Logger.error("Error after logging in", exception)

        (fragment.activity ?: return).let {
            DialogManager.show(it,
                    null,
                    R.string.general_error_message,
                    R.string.close,
                    {
                        it.dismiss(); fragment.activity?.finishAffinity()
                    }
            )
        }

    }
}
