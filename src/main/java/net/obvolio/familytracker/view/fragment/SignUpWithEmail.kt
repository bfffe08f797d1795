package net.obvolio.familytracker.view.fragment

import android.widget.Toast
import androidx.navigation.fragment.findNavController
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import kotlinx.coroutines.delay
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

/**
 * Links the current anonymous user with the given email, or signs up a new
 * account through [SignUpWithEmailCallback] when there is no current user.
 */
internal suspend fun signUpWithEmail(
    email: String,
    password: String,
    fragment: SignInWithEmailFragment,
    userSignInListener: SignInWithEmailFragmentUserSignInListener
) {
    try {
        // if current user is anonymous, link them with email
        if (Preferences.hasCurrentUser()) {
            try {
                FirebaseAppEventsManager.AppEvent.logSignUpButtonClickedAfterCreateAnonymousAccount("EMAIL".lowercase())

                FirebaseManager.linkWithEmail(email = email, password = password)
                // The safe call skips the reload when there is no Firebase user.
                FirebaseManager.firebaseUser?.reload()

                delay(200)

                fragment.findNavController().navigate(R.id.bottomBarHome)
                Toast.makeText(
                    fragment.requireContext(),
                    R.string.sign_up_success_message,
                    Toast.LENGTH_LONG
                ).show()

            } catch (e: Exception) {
                // A detached fragment returns here, which skips the log at the end, but the
                // finally block still hides progress.
                val context = fragment.context ?: return
                when (e) {
                    is FirebaseAuthUserCollisionException -> {
                        // if account associated with another account
                        DialogManager.show(context, R.string.user_already_has_account_with_email)
                    }

                    else -> {
                        // if account is not associated with another account
                        // and sign up failed due to other reasons like network error
                        DialogManager.show(context, R.string.general_error_message)
                    }
                }

                Logger.error(e)
            } finally {
                DialogManager.hideProgress()
            }
        } else {
            // sign up
            FirebaseManager.signUpWithEmail(
                email = email,
                password = password,
                signInListener = SignUpWithEmailCallback(fragment, userSignInListener)
            )
        }
    } catch (e: Exception) {
        // The inner catch takes every linking error, so this only sees failures from
        // hasCurrentUser or from starting the new-account sign-up.
        val context = fragment.context ?: return
        DialogManager.show(context, R.string.general_error_message)
        Logger.error(e)
        DialogManager.hideProgress()
    }
}
