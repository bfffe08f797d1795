/*
 * Sends a verification email to the signed-in account and then navigates to the verification
 * screen, with a progress indicator shown meanwhile. Nothing happens when there is no signed-in
 * user or the user has no email.
 */
package net.obvolio.familytracker.view.fragment

import androidx.navigation.fragment.findNavController
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.UserApiClient
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal class VerificationEmailAction(private val fragment: EditPersonalInfoFragment) {

    suspend fun run() {
        try {
            try {
                FirebaseManager.firebaseUser?.email?.let {
                    DialogManager.showProgress(fragment.requireContext(), R.string.sending)
                    UserApiClient.sendVerificationEmail(it)
                    // Navigation runs only if sending returned without throwing.
                    fragment.findNavController().navigate(R.id.verificationEmailFragment)
                }
            } catch (e: Exception) {
                Logger.error(e)
                DialogManager.show(fragment.requireContext(), R.string.general_error_message)
            }
        } finally {
            // The outer finally hides the progress indicator in every case, including after the
            // error dialog has been shown.
            DialogManager.hideProgress()
        }
    }
}
