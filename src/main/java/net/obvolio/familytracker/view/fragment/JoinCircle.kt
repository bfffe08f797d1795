/*
 * Joins a circle by invitation code on behalf of CreateCircleFragment. It checks the user's circle
 * count against the configured maximum, shows a progress dialog and asks CircleManager to resolve
 * the code, then stores the code and navigates on. Failures become dialogs chosen by exception
 * type.
 */
package net.obvolio.familytracker.view.fragment

import androidx.navigation.fragment.findNavController

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.core.NotFoundException
import net.obvolio.familytracker.api.core.UnauthorizedException
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

@Suppress("DEPRECATION")
internal suspend fun CreateCircleFragment.joinCircle(code: String) {
    try {
        // With no current user the function returns silently, and the finally block still calls
        // hideProgress even though no progress dialog was shown.
        val circles = getCurrentUser()?.getCircles() ?: return

        // Verify limits
        if (circles.size >= Preferences.maximumNumberOfCircles) {
            // A user already at the limit, for example 3 circles with a maximum of 3, sees the
            // limits message and nothing else happens.
            context?.let {
                DialogManager.show(it, R.string.limits_join_circle_message, R.string.close)
            } ?: return

            return
        }

        context?.let {
            DialogManager.showProgress(it, R.string.verify_text)
        } ?: return

        // Verify the invitation code.
        CircleManager.getCircleInfoByInvitationCode(code)

        // Navigate to next step.
        Preferences.invitationCode = code
        // This line is reached only when the lookup above did not throw, so a code that fails
        // verification is never stored.
        findNavController().navigate(R.id.circleMemberFragment)
    } catch (e: Exception) {
        when {
            e is UnauthorizedException -> {
                context?.let {
                    DialogManager.show(it, R.string.general_error_message, R.string.close)
                } ?: return
            }
            e is NotFoundException -> {
                context?.let {
                    DialogManager.show(it, R.string.error_invalid_verify_invite_code_message, R.string.close)
                } ?: return
            }
            else -> {
                context?.let {
                    DialogManager.show(it, R.string.general_error_message, R.string.close)
                } ?: return
                // Logging happens only after the dialog is shown; when context is null, the
                // preceding return skips it.
                Logger.error(e.localizedMessage)
            }
        }
    } finally {
        DialogManager.hideProgress()
    }
}
