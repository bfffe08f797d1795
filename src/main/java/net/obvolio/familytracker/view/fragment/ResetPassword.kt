/*
 * Sends a password-reset email for the given address inside a suspend call, swapping the input
 * dialog for a progress dialog while the request runs. On success a long toast confirms the email
 * was sent; any exception is logged and, if the fragment still has a context, reported in a
 * general error dialog.
 */
package net.obvolio.familytracker.view.fragment

import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal suspend fun resetPassword(dialog: MaterialDialog, fragment: SignInWithEmailFragment, email: String) {
    try {
        dialog.dismiss()
        DialogManager.showProgress(fragment.requireContext(), R.string.sending)
        // If this call throws, the toast below is skipped and control goes straight to the catch
        // block.
        FirebaseManager.resetEmailPassword(email)

        Toast.makeText(
            app,
            Resources.getString(R.string.reset_password_email_send_text),
            Toast.LENGTH_LONG
        ).show()
    } catch (e: Exception) {
        Logger.error(e)

        fragment.context?.let { context ->
            DialogManager.show(
                context,
                R.string.general_error_message
            )
        }
    } finally {
        // Runs on success and failure alike, so the progress dialog shown above is always hidden.
        DialogManager.hideProgress()
    }
}
