/*
 * Receives the outcome of an email sign-up. On success it launches a coroutine on the fragment
 * that loads the user through UserManager.getUser; if that throws, it hides progress, logs the
 * error and shows a general error dialog. On failure it hides progress first. It then offers a
 * switch-to-login dialog when the address already has an account, or a general error dialog
 * otherwise, and logs the error.
 */
package net.obvolio.familytracker.view.fragment

import com.google.firebase.auth.FirebaseAuthUserCollisionException
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.enums.LoginType
import net.obvolio.familytracker.callback.Callback
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal class SignUpWithEmailCallback(
    val fragment: SignInWithEmailFragment,
    private val userSignInListener: SignInWithEmailFragmentUserSignInListener
) : Callback<String, Exception> {
    override fun onSuccess(data: String) {
        fragment.launch {
            try {
                UserManager.getUser(fragment, LoginType.EMAIL, userSignInListener)

            } catch (e: Exception) {
                DialogManager.hideProgress()

                Logger.error(e)
                // return@launch ends only this coroutine, and the error has already been logged by
                // this point.
                val context = fragment.context ?: return@launch
                DialogManager.show(context, R.string.general_error_message)
            }
        }

    }

    override fun onError(error: Exception) {
        DialogManager.hideProgress()

        when (error) {
            is FirebaseAuthUserCollisionException -> {
                val context = fragment.context ?: return

                // The positive button dismisses the dialog, switches the fragment to the sign-in
                // screen and sets isLogInScreenShowing to true. The negative button only cancels.
                DialogManager.show(
                    context = context,
                    titleResId = null,
                    contentResId = R.string.user_already_has_account_with_email,
                    positiveButtonTextResId = R.string.switsh_to_login,
                    positiveButtonAction = { dialog ->
                        dialog.dismiss()
                        fragment.switchToSignInScreen()
                        fragment.isLogInScreenShowing = true
                    },
                    negativeButtonTextResId = R.string.cancel
                )
            }

            else -> {
                val context = fragment.context ?: return
                DialogManager.show(context, R.string.general_error_message)
            }
        }

        Logger.error(error)
    }
}
