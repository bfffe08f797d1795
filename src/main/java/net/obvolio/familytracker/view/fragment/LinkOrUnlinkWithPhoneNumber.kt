/*
 * Unlinks the phone-number provider from the Firebase account; there is no linking branch. It logs
 * an analytics event, shows a progress dialog, unlinks, fetches a new auth token and sends it to
 * the backend through UserManager.updateUser. It then refreshes the link views and shows a
 * snackbar, and any exception hides the progress and shows a generic error dialog.
 */
package net.obvolio.familytracker.view.fragment

import java.util.Locale
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.manager.SnackBarManager

internal suspend fun EditPersonalInfoFragment.linkOrUnlinkWithPhoneNumber() {
    try {
        FirebaseAppEventsManager.AppEvent.logUnlinkButtonClicked("PHONE_NUMBER".lowercase(Locale.ROOT))
        // A detached fragment returns here after the event is logged, before any dialog.
        val context = context ?: return
        DialogManager.showProgress(context, R.string.unLink)

        FirebaseManager.unLinkPhoneNumber()

        // Fetched after the unlink so the backend gets a token reflecting the removed phone
        // provider.
        val firebaseAuthenticationToken = FirebaseManager.getFirebaseAuthenticationToken(true)

        // currentUser!! throws when no user is loaded, which the catch reports as the generic
        // error.
        UserManager.updateUser(Preferences.fcmToken, currentUser!!.picture, firebaseAuthToken = firebaseAuthenticationToken)
        updateLinkAndUnlinkViews()

        val message = Resources.getString(R.string.account_unLinked_successfuly)
        val activity = activity ?: return
        SnackBarManager.showSnackBar(text = message, activity = activity)
        DialogManager.hideProgress()
    } catch (e: Exception) {
        Logger.error(e)
        DialogManager.hideProgress()
        context?.let {
            DialogManager.show(it, R.string.general_error_message, R.string.close)
        }
    }
}
