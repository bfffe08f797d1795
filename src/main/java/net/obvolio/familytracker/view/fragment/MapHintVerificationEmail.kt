/*
 * Sends a verification email for the signed-in user and then opens the verification email screen,
 * but refuses to send again to the same address within 70 seconds. run calls
 * sendVerificationEmail, which returns true only once the API call has been made. Any exception is
 * logged and shown as a general error dialog, and the progress dialog is hidden in every case. The
 * progress dialog appears only after the rate check passes, so the throttled path shows a toast
 * instead.
 */
package net.obvolio.familytracker.view.fragment

import android.widget.Toast
import androidx.navigation.fragment.findNavController
import java.util.concurrent.TimeUnit
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.UserApiClient
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

/**
 * Sends the verification email from the map hint.
 */
internal class MapHintVerificationEmail(
    private val fragment: MainFragment
) {
    /**
     * Navigation happens only on a true result; a missing date, throttling or a user without an
     * email all return false without an error dialog.
     */
    suspend fun run() {
        try {
            val emailSent = sendVerificationEmail()
            if (emailSent) {
                fragment.findNavController().navigate(R.id.verificationEmailFragment)
            }
        }
        catch (exception: Exception) {
            Logger.error(exception)
            DialogManager.show(fragment.requireContext(), R.string.general_error_message)
        }
        finally {
            DialogManager.hideProgress()
        }
    }

    private suspend fun sendVerificationEmail(): Boolean {
        // Without a current timeline date the throttle check cannot run, so nothing is sent.
        val currentDate = TimelineManager.getDate() ?: return false

        // The pair holds the last request's date first and its email second; the throttle applies
        // only when that email matches the current user's, so another account can send at once.
        val lastSentDateAndEmail = Preferences.getLastRequestVerificationEmailInfo()
        if (lastSentDateAndEmail != null &&
            lastSentDateAndEmail.second == FirebaseManager.authFirebase.currentUser?.email) {

            // Elapsed time in seconds, e.g. a last request at 12:00:00 and a current date of
            // 12:00:45 gives 45, which is under 70, so the request is refused.
            val difference = DateUtils.getDateDiff(
                lastSentDateAndEmail.first, currentDate, TimeUnit.SECONDS)

            // The last request for this email was less than 70 seconds ago
            if (difference < 70) {
                // Hides any progress dialog before the toast; run's finally block hides it again,
                // which is harmless.
                DialogManager.hideProgress()
                val template = Resources.getString(R.string.can_not_send_new_verification_email)
                val message = String.format(template, FirebaseManager.authFirebase.currentUser?.email)
                Toast.makeText(fragment.requireContext(), message, Toast.LENGTH_LONG).show()
                return false
            }
        }

        DialogManager.showProgress(fragment.requireContext(), R.string.sending)
        val currentUser = FirebaseManager.authFirebase.currentUser
        if (currentUser == null || currentUser.email == null) {
            return false
        }

        // An exception from the API call propagates to run, which logs it and shows the general
        // error dialog.
        UserApiClient.sendVerificationEmail(currentUser.email!!)
        return true
    }
}
