/*
 * Handles the outcome of an email sign-in for a SignInWithEmailFragment. On success it runs user
 * initialization, a history fetch and a consent update in a coroutine launched from the fragment,
 * then hands navigation back to the fragment. On failure it either stays silent, shows a specific
 * dialog or shows a general error dialog. A failed consent update is only logged, while failures
 * in the other success steps hide the progress indicator and show a dialog whose close button
 * calls finishAffinity on the activity. Dialogs appear only while the fragment still has an
 * activity.
 */
package net.obvolio.familytracker.view.fragment

import com.google.firebase.auth.FirebaseAuthUserCollisionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.ApiErrorOrigin
import net.obvolio.familytracker.api.manager.HistoryManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.Callback
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal class SignInWithEmailFragmentUserSignInListener(private val fragment: SignInWithEmailFragment) :
    Callback<User, Exception> {

    override fun onSuccess(data: User) {
        fragment.launch {
            try {
                // The user is initialized before the history fetch and the consent update; an
                // exception from either of the first two calls skips navigation and lands in the
                // outer catch.
                UserManager.initializeUser(data)
                HistoryManager.fetchLastPublishedContextIfNeeded()

                // This nested try means a failure while building or sending the consent config is
                // only logged, and navigation still happens.
                try {
                    val age = Preferences.userAge
                    // Marketing consent needs a known age strictly above 13 and the fragment's
                    // approval flag: age 13 gives false, age 14 with approval gives true, and a
                    // null age gives false.
                    val approvedReceivingEmailAndNotification =
                            age != null && age > 13
                                    && fragment.isApprovedReceivingEmailAndNotification
                    // Unlike the consent flag, an unknown age stays null here instead of becoming
                    // false.
                    val isAboveThirteen = if (age == null) null else age > 13
                    val marketingMap: HashMap<String, Boolean?> = hashMapOf(
                        "emailMarketing" to approvedReceivingEmailAndNotification,
                        "notificationMarketing" to approvedReceivingEmailAndNotification
                    )

                    UserManager.updateUserConfig(
                        isAboveThirteen = isAboveThirteen,
                        consentMap = marketingMap
                    )
                } catch (e: Exception) {
                    Logger.error(e)
                }

                fragment.startFragmentAsAppropriate()

                NotificationsManager.cancelNotification(NotificationsManager.SIGN_UP_ENGAGE_NOTIFICATION_ID)
            } catch (e: Exception) {
                // The progress indicator is hidden here because the flow stopped before
                // startFragmentAsAppropriate ran.
                DialogManager.hideProgress()
                CrashlyticsManager.logException(e)
                Logger.error(
                    message = "Error after logging in",
                    e = e
                )

                fragment.activity?.also {
                    DialogManager.show(
                        it,
                        null,
                        R.string.general_error_message,
                        R.string.close,
                        { dialog ->
                            dialog.dismiss()
                            fragment.activity?.finishAffinity()
                        }
                    )
                }
            }
        }
    }

    override fun onError(error: Exception) {
        // Hiding progress and logging happen synchronously; only the choice of dialog runs in a
        // coroutine on the Main dispatcher.
        DialogManager.hideProgress()
        Logger.error(error)
        fragment.launch(Dispatchers.Main) {
            // Errors whose origin is CLIENT are logged but show no dialog.
            if (error is ApiError && error.origin === ApiErrorOrigin.CLIENT) {
                return@launch
            } else if (error is FirebaseAuthUserCollisionException) {
                fragment.activity?.also {
                    DialogManager.show(
                        it,
                        R.string.error_sing_in_facebook_by_same_email_already_exist,
                        R.string.close
                    )
                }
            } else {
                fragment.activity?.also {
                    DialogManager.show(
                        it,
                        null,
                        R.string.general_error_message,
                        R.string.close,
                        { dialog ->
                            dialog.dismiss()
                            fragment.activity?.finishAffinity()
                        }
                    )
                }
            }
        }
    }
}
