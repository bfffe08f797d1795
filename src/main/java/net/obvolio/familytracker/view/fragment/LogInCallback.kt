/*
 * Handles the result of a login attempt started by LoginFragment. On success, a coroutine in the
 * fragment's scope runs these steps in order: initialize the user, fetch history if needed, update
 * consent and age-based config from the stored age, then navigate and cancel the sign-up engage
 * notification. A failed config update is only logged. Any other failure hides progress, reports
 * to Crashlytics and shows a dialog whose button closes the task. On error, the callback logs,
 * hides progress on the main dispatcher and shows either an invalid-code message or the same
 * closing dialog.
 */
package net.obvolio.familytracker.view.fragment

import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.HistoryManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.Callback
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

/**
 * The fragment supplies the coroutine scope, the activity for dialogs and the marketing choice
 * read during consent setup.
 */
internal class LogInCallback(private val fragment: LoginFragment) : Callback<User, Exception> {
    override fun onSuccess(data: User) {
        fragment.launch {
            try {
                UserManager.initializeUser(data)

                HistoryManager.fetchLastPublishedContextIfNeeded()

                // Failures in this block are caught here, so navigation still happens after a
                // successful login even if the config update fails.
                try {
                    // update email marketing, notification marketing to be same as already chosen
                    val age = Preferences.userAge
                    // Consent needs an age strictly above 13. Age 13 or a null age gives false,
                    // and age 14 keeps the fragment's choice.
                    val emailMarketing =
                        if (age != null && age > 13) fragment.isApprovedReceivingEmailAndNotification else false
                    val notificationMarketing =
                        if (age != null && age > 13) fragment.isApprovedReceivingEmailAndNotification else false
                    // The thresholds are strict: age 16 gives false and 17 gives true for the
                    // call-number flag, and the location flag needs age 14 or more.
                    val showCallNumber = age != null && age > 16
                    val showLocation = age != null && age > 13
                    val consentMap: HashMap<String, Boolean?> = hashMapOf(
                        "emailMarketing" to emailMarketing,
                        "notificationMarketing" to notificationMarketing,
                    )
                    UserManager.updateUserConfig(
                        isAboveSixteen = showCallNumber,
                        isAboveThirteen = showLocation,
                        consentMap = consentMap,
                    )
                } catch (exception: Exception) {
                    Logger.error(exception)
                }

                // This is reached only if user initialization and the history fetch did not throw.
                fragment.startFragmentAsAppropriate()
                // Cancels the sign-up engage notification once login completes.
                NotificationsManager.cancelNotification(NotificationsManager.SIGN_UP_ENGAGE_NOTIFICATION_ID)
            } catch (e: Exception) {
                DialogManager.hideProgress()
                CrashlyticsManager.logException(e)
                Logger.error("Error after logging in", e)
                // If the activity is gone, the coroutine returns without a dialog, but progress is
                // already hidden.
                DialogManager.show(
                    fragment.activity ?: return@launch,
                    null,
                    R.string.general_error_message,
                    R.string.close,
                    {
                        it.dismiss()
                        // finishAffinity closes this activity and the ones below it in the same
                        // task.
                        fragment.activity?.finishAffinity()
                    }
                )
            }
        }
    }

    override fun onError(error: Exception) {
        Logger.error(error)
        // Dialog work runs on Dispatchers.Main.
        fragment.launch(Dispatchers.Main) {
            DialogManager.hideProgress()
            // Invalid credentials get a message about the phone code with only a Close button, so
            // the user stays on the screen; any other error closes the task once the dialog is
            // dismissed.
            if (error is FirebaseAuthInvalidCredentialsException)
                DialogManager.show(
                    fragment.activity ?: return@launch,
                    R.string.error_invalid_phone_code,
                    R.string.close
                )
            else
                DialogManager.show(
                    fragment.activity ?: return@launch,
                    null,
                    R.string.general_error_message,
                    R.string.close,
                    {
                        it.dismiss()
                        fragment.activity?.finishAffinity()
                    }
                )
        }
    }

}
