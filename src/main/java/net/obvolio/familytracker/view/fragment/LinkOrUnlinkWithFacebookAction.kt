/*
 * Links Facebook as a sign-in provider when it is not yet linked or used for sign-in, and
 * otherwise unlinks it. Each branch shows a progress dialog and sends a Firebase auth token, the
 * FCM token and the current picture to UserManager.updateUser. It then refreshes the link views
 * and shows a snackbar. On failure it logs the error, hides the progress dialog and usually shows
 * an error dialog.
 */
package net.obvolio.familytracker.view.fragment

import com.google.firebase.auth.FirebaseAuthUserCollisionException

import kotlinx.coroutines.CoroutineScope

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.ApiErrorOrigin
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.manager.SnackBarManager

suspend fun EditPersonalInfoFragment.linkOrUnlinkWithFacebookAction(scope: CoroutineScope) {
    if (!FirebaseManager.isLinkedOrSignedInWithFacebook()) {
        try {
            val context = context ?: return
            DialogManager.showProgress(context, R.string.link)

            FirebaseAppEventsManager.AppEvent.logLinkButtonClicked("FACEBOOK".lowercase())

            val activity = activity ?: return
            val authToken = FirebaseManager.linkWithFacebook(activity, scope)
            val fcmToken = Preferences.getFCMToken()
            // currentUser!! throws if no user is loaded; that exception is caught below and
            // reported with the general error message.
            val imageUri = currentUser!!.picture
            UserManager.updateUser(fcmToken, imageUri, firebaseAuthToken = authToken)

            updateLinkAndUnlinkViews()
            val message = Resources.getString(R.string.account_linked_successfuly)
            // The fragment may have been detached while linking, so its activity is fetched again
            SnackBarManager.showSnackBar(message, activity = this.activity ?: return)
            DialogManager.hideProgress()
        } catch (error: Exception) {
            Logger.error(error)
            DialogManager.hideProgress()

            // Client-origin API errors end here after logging, with no dialog shown.
            if (error is ApiError && error.origin == ApiErrorOrigin.CLIENT) return
            // A collision exception gets its own message about an account with the same email
            // already existing, and every other error gets the general message.
            if (error is FirebaseAuthUserCollisionException) {
                val context = context ?: return
                DialogManager.show(
                    context,
                    R.string.error_sing_in_facebook_by_same_email_already_exist,
                    R.string.close,
                )
            } else {
                val context = context ?: return
                DialogManager.show(context, R.string.general_error_message, R.string.close)
            }
        }
    } else {
        // Unlinking only proceeds when the user is signed in with more than one provider;
        // otherwise the action returns without showing anything.
        if (!FirebaseManager.isSignedInWithMultipleProviders()) return

        try {
            // Without a signed-in Firebase user, the unlink branch stops before logging the event
            // or showing progress.
            FirebaseManager.authFirebase.currentUser ?: return

            FirebaseAppEventsManager.AppEvent.logUnlinkButtonClicked("FACEBOOK".lowercase())

            val context = context ?: return
            DialogManager.showProgress(context, R.string.unLink)

            FirebaseManager.unLinkFacebook()

            // The unlink call's result is not used as the token; one is fetched separately with
            // true and sent through updateUser as in the link branch.
            val authToken = FirebaseManager.getFirebaseAuthenticationToken(true)
            val fcmToken = Preferences.getFCMToken()
            val imageUri = currentUser!!.picture
            UserManager.updateUser(fcmToken, imageUri, firebaseAuthToken = authToken)

            updateLinkAndUnlinkViews()

            val message = Resources.getString(R.string.account_unLinked_successfuly)
            SnackBarManager.showSnackBar(message, activity = activity ?: return)
            DialogManager.hideProgress()
        } catch (error: Exception) {
            Logger.error(error)
            // Unlink failures always get the general message; no error type is singled out here.
            DialogManager.hideProgress()

            val context = context ?: return
            DialogManager.show(context, R.string.general_error_message, R.string.close)
        }
    }
}
