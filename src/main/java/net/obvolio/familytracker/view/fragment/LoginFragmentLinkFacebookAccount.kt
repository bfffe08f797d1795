/*
 * Links the current anonymous Firebase account to Facebook from the login screen, in a coroutine
 * tied to the fragment's lifecycle. It shows a progress dialog and links through FirebaseManager.
 * It then fetches a Firebase token and sends the FCM token and display name to the backend; a
 * failure there is only logged. On success it logs an event, shows a toast and goes back; on
 * failure it logs out of the Facebook SDK and shows an error dialog.
 */
package net.obvolio.familytracker.view.fragment

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.ApiErrorOrigin
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal fun LoginFragment.linkFacebookAccount() {
  lifecycleScope.launch {
    try {
      AppEvent.logSignUpButtonClickedAfterCreateAnonymousAccount("FACEBOOK".lowercase())

      // If the fragment is detached, the coroutine ends here with no dialog, though the click
      // event above is already logged.
      val activity = getActivity() ?: return@launch
      DialogManager.showProgress(activity, R.string.signing_in)

      // link the anonymous account with Facebook
      
      FirebaseManager.linkWithFacebook(requireActivity(), this)
      
      // The backend update has its own try, so a failure after a successful link is logged but the
      // sign-up still counts as a success.
      try {
        val firebaseAuthenticationToken = FirebaseManager.getFirebaseAuthenticationToken(true)
        UserManager.updateUser(
            Preferences.fcmToken,
            null,
            name = FirebaseManager.firebaseUser?.displayName,
            firebaseAuthToken = firebaseAuthenticationToken
        )
      } catch (e: Exception) {
        Logger.error(e)
      }
      
      AppEvent.logSignUpSuccessAfterCreateAnonymousAccount("FACEBOOK".lowercase())
      DialogManager.hideProgress()
      Toast.makeText(app, Resources.getString(R.string.sign_up_success_message), Toast.LENGTH_LONG).show()
      
      // Goes back after success, and does nothing if the fragment lost its activity meanwhile.
      getActivity()?.onBackPressedDispatcher?.onBackPressed()

    } catch (e: Exception) {
      // The Facebook logout is wrapped so that its failure can't skip hiding the progress dialog
      // or showing the error below.
      try {
        LoginManager.getInstance().logOut()
      } catch (e: Exception) {
        Logger.error(e)
      }
      
      DialogManager.hideProgress()
      Logger.error(e)
      
      // if api error on client side then we don't need show any message
      if ((e is ApiError && e.origin == ApiErrorOrigin.CLIENT).not()) {
        // Client-side ApiError failures skip both the failure event and the dialog; every other
        // exception reaches here.
        AppEvent.logSignUpFailedAfterCreateAnonymousAccount("FACEBOOK".lowercase())
        
        // Firebase raises a collision when the Facebook credential or its email already belongs to
        // another account, so the user gets a specific message instead of the general one.
        if (e is FirebaseAuthUserCollisionException) {
          val activity = getActivity() ?: return@launch
          DialogManager.show(activity, R.string.error_sing_in_facebook_by_same_email_already_exist, R.string.close)
        } else {
          val activity = getActivity() ?: return@launch
          DialogManager.show(activity,
              null,
              R.string.general_error_message,
              R.string.close
          )
        }
      }
    }
  }
}
