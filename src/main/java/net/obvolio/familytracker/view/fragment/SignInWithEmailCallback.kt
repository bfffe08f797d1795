/*
 * Receives the outcome of an email sign-in. Success hands off to UserManager.getUser with the
 * EMAIL login type and the fragment's sign-in listener, and leaves the progress dialog to that
 * path. Failure first hides the progress dialog and then turns the exception into feedback.
 */
package net.obvolio.familytracker.view.fragment

import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.enums.LoginType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.Callback
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal class SignInWithEmailCallback(
    val fragment: SignInWithEmailFragment,
    val userSignInListener: SignInWithEmailFragmentUserSignInListener
) : Callback<String, Exception> {
    override fun onSuccess(data: String) {
        UserManager.getUser(fragment, LoginType.EMAIL, userSignInListener)
    }

    override fun onError(error: Exception) {

        DialogManager.hideProgress()

        // Bad credentials put focus and an inline error on the password field, and an unknown user
        // does the same on the email field. Any other exception shows a general error dialog, but
        // only while the fragment still has a context.
        when (error) {
            is FirebaseAuthInvalidCredentialsException -> {
                fragment._binding.passwordEditText.requestFocus()
                fragment._binding.passwordEditText.error = Resources.getString(R.string.invalid_password)
            }
            is FirebaseAuthInvalidUserException -> {
                fragment._binding.emailNameEditText.requestFocus()
                fragment._binding.emailNameEditText.error =
                    Resources.getString(R.string.no_account_with_this_Email)
            }
            else -> {
                val context = fragment.context ?: return
                DialogManager.show(context, R.string.general_error_message)
            }
        }

        Logger.error(error)
    }
}
