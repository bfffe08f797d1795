/*
 * Checks an invitation code for the current user and, if the lookup succeeds, stores the code and
 * navigates to the circle member screen. run returns silently when there is no user or no circle
 * list. It shows a limit dialog when the user is at the allowed number of circles, and otherwise
 * shows a progress dialog during the lookup. Failures become error dialogs, and finally hides the
 * progress dialog on every path.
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

class JoinCircleWithInvitationCode(private val fragment: CreateOrJoinCircleFragment, private val code: String) {
    
    suspend fun run() {
        try {
            val user = getCurrentUser()
            if (user == null) return
            else {
                val userCircles = user.getCircles()
                if (userCircles == null) return
                else {
                    // Because the check is >=, a user already in 5 circles with a limit of 5 gets
                    // the limit dialog.
                    if (userCircles.size >= Preferences.maximumNumberOfCircles) {
                        DialogManager.show(fragment.context ?: return, R.string.limits_join_circle_message, R.string.close)
                    } else {
                        DialogManager.showProgress(fragment.context ?: return, R.string.verify_text)
                        // The returned info isn't kept: reaching the next line only means the
                        // lookup did not throw.
                        CircleManager.getCircleInfoByInvitationCode(code)
                        saveInvitationCodeAndNavigate()
                    }
                }
            }
        } catch (exception: Exception) {
            // Without a context, the error is dropped with no dialog and no log entry.
            val context = fragment.context ?: return
            when (exception) {
                is UnauthorizedException -> DialogManager.show(context, R.string.general_error_message, R.string.close)
                is NotFoundException -> DialogManager.show(context, R.string.error_invalid_verify_invite_code_message, R.string.close)
                else -> {
                    DialogManager.show(context, R.string.general_error_message, R.string.close)
                    Logger.error(exception.localizedMessage ?: "")
                }
            }
        } finally {
            DialogManager.hideProgress()
        }
    }
    
    private fun saveInvitationCodeAndNavigate() {
        Preferences.invitationCode = code
        fragment.findNavController().navigate(R.id.circleMemberFragment)
    }
}
