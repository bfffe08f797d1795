/*
 * Turns a failed sign-in into feedback for the user. Client-side API errors are dropped silently.
 * An account collision gets an explanatory dialog with a close button. Any other error gets a
 * general dialog whose button closes the app's activities.
 */
package net.obvolio.familytracker.view.fragment

import com.google.firebase.auth.FirebaseAuthUserCollisionException
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.ApiErrorOrigin
import net.obvolio.familytracker.view.DialogManager

internal suspend fun onErrorSignIn(exception: Exception, fragment: LoginFragment) {
    if (exception is ApiError && exception.origin == ApiErrorOrigin.CLIENT) {
        // Client-side API errors are not shown to the user
        return
    }

    if (exception is FirebaseAuthUserCollisionException) {
        (fragment.activity ?: return).let {
            DialogManager.show(
                it,
                R.string.error_sing_in_facebook_by_same_email_already_exist,
                R.string.close
            )
        }
    } else {
        (fragment.activity ?: return).let {
            DialogManager.show(it,
                    null,
                    R.string.general_error_message,
                    R.string.close,
                    {
                        // finishAffinity ends this activity and the activities below it in the
                        // task that share its affinity.
                        it.dismiss(); fragment.activity?.finishAffinity()
                    }
            )
        }
    }
}
