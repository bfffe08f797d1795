/*
 * Toggles Google as a sign-in provider for the fragment's account. If Google is already a provider
 * it unlinks it; otherwise it runs the Google link flow. Both branches log an analytics event,
 * show a progress dialog, change the Firebase account and send the resulting auth token to the
 * backend through UserManager.updateUser. They then refresh the link views and show a snackbar.
 * Any exception hides the progress dialog and shows an error dialog if a context is still
 * available.
 */
package net.obvolio.familytracker.view.fragment

import com.google.firebase.auth.FirebaseAuthUserCollisionException
import java.util.Locale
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

internal suspend fun EditPersonalInfoFragment.linkOrUnlinkWithGoogle() {

    // When Unlinking
    if (FirebaseManager.isLinkedOrSignedInWithGoogle()) {
        if (!FirebaseManager.isSignedInWithMultipleProviders()) { // Prevent unlinking the only auth provider
            return
        }

        try {
            // Without a Firebase user there is nothing to unlink, so the function returns before
            // logging or showing any dialog.
            if (FirebaseManager.authFirebase.currentUser == null) {
                return
            }

            FirebaseAppEventsManager.AppEvent.logUnlinkButtonClicked("GOOGLE".lowercase(Locale.ROOT))
            // If the fragment is detached, the click is still logged but no progress dialog or
            // unlink follows.
            val context = context ?: return
            DialogManager.showProgress(context, R.string.unLink)

            FirebaseManager.unLinkGoogle()

            // The token is fetched only after the unlink, so the backend receives one from the
            // account in its new state.
            val firebaseAuthenticationToken = FirebaseManager.getFirebaseAuthenticationToken(true)

            // The stored FCM token and current picture are sent again unchanged with the new
            // token. currentUser!! throws if no user is loaded, and the catch turns that into the
            // error dialog.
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
    } else {
        // When Linking
        try {
            FirebaseAppEventsManager.AppEvent.logLinkButtonClicked("GOOGLE".lowercase(Locale.ROOT))
            val context = context ?: return
            DialogManager.showProgress(context, R.string.link)

            // linkWithGoogle runs the Google flow with this fragment and returns the token for the
            // backend update. A failure here skips updateUser and the view refresh.
            val firebaseAuthenticationToken = FirebaseManager.linkWithGoogle(this)

            UserManager.updateUser(Preferences.fcmToken, currentUser!!.picture, firebaseAuthToken = firebaseAuthenticationToken)
            updateLinkAndUnlinkViews()

            val message = Resources.getString(R.string.account_linked_successfuly)
            val activity = activity ?: return
            SnackBarManager.showSnackBar(text = message, activity = activity)
            DialogManager.hideProgress()
        } catch (e: Exception) {
            Logger.error(e)
            DialogManager.hideProgress()
            // Client-side API errors end here with the progress hidden and no dialog.
            if (e is ApiError && e.origin == ApiErrorOrigin.CLIENT) return
            context?.let {
                // A collision means the Google credential already belongs to another Firebase
                // account, so a specific message replaces the generic one.
                if (e is FirebaseAuthUserCollisionException)
                    DialogManager.show(it, R.string.error_sing_in_facebook_by_same_email_already_exist, R.string.close)
                else
                    DialogManager.show(it, R.string.general_error_message, R.string.close)
            }
        }
    }
}
