/*
 * Links the current anonymous account to Google from the login screen, then refreshes the backend
 * user record with a fresh token and the Google display name. Control runs from a click event and
 * a progress dialog, through the link, to a token fetch and user update whose failures are only
 * logged. After that come a success event, a toast and back navigation. If the link or an earlier
 * step fails, the code hides progress and signs out of Google. Client-origin API errors then end
 * silently, and other errors are logged and shown in a dialog.
 */
package net.obvolio.familytracker.view.fragment

import android.widget.Toast
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import java.util.Locale
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.ApiErrorOrigin
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal suspend fun LoginFragment.linkGoogleAccount() {
    try {
        FirebaseAppEventsManager.AppEvent.logSignUpButtonClickedAfterCreateAnonymousAccount(
            "GOOGLE".lowercase()
        )
        // With no activity attached, this returns before linking, so no event, dialog or state
        // change follows the click event.
        DialogManager.showProgress(activity ?: return, R.string.signing_in)
        FirebaseManager.linkWithGoogle(this)
        // This inner try keeps a failed token fetch or user update from undoing a completed link;
        // such errors are only logged, and the success path still runs.
        try {
            val token = FirebaseManager.getFirebaseAuthenticationToken(true)
            // The user is reloaded after linking so that the name sent below is read from the
            // linked Google profile.
            FirebaseManager.firebaseUser?.reload()
            UserManager.updateUser(
                fcmToken = Preferences.fcmToken,
                avatarUrl = null,
                firebaseAuthToken = token,
                name = FirebaseManager.firebaseUser?.displayName
            )
        } catch (exception: Exception) {
            Logger.error(exception)
        }

        FirebaseAppEventsManager.AppEvent.logSignUpSuccessAfterCreateAnonymousAccount(
            "GOOGLE".lowercase()
        )
        DialogManager.hideProgress()
        Toast.makeText(app, Resources.getString(R.string.sign_up_success_message), Toast.LENGTH_LONG).show()
        // On success, leaving goes through the back dispatcher, so the login screen is closed just
        // as if Back were pressed.
        activity?.onBackPressedDispatcher?.onBackPressed()
    } catch (exception: Exception) {
        FirebaseManager.signOutFromGoogle()
        DialogManager.hideProgress()
        // A client-origin ApiError ends here, after sign-out and hiding progress, without logging,
        // a failure event or a dialog.
        if (exception is ApiError && exception.origin == ApiErrorOrigin.CLIENT) {
            return
        }

        Logger.error(exception)
        FirebaseAppEventsManager.AppEvent.logSignUpFailedAfterCreateAnonymousAccount(
            "EMAIL".lowercase()
        )
        // A collision means the Google credential already belongs to another account, so that case
        // gets its own message instead of the general error.
        if (exception is FirebaseAuthUserCollisionException)
            DialogManager.show(
                activity ?: return,
                R.string.error_sing_in_facebook_by_same_email_already_exist,
                R.string.close
            )
        else
            DialogManager.show(
                activity ?: return,
                null,
                R.string.general_error_message,
                R.string.close
            )
    }
}
