/*
 * Toggles one circle member's role between admin and member after a dialog is closed. The static
 * run builds an instance and calls its run. That method reads the user at the given position from
 * the fragment's list and logs a promote or demote event. It then shows a progress dialog, waits
 * for the remote role update and hands the returned member back to the fragment.
 */
package net.obvolio.familytracker.view.fragment

import com.afollestad.materialdialogs.MaterialDialog
import java.util.concurrent.CancellationException

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal class ChangeMemberRoleCoroutine(private val dialog: MaterialDialog,
                                        private val fragment: EditMatesFragment,
                                        private val position: Int) {
    companion object {
        suspend fun run(dialog: MaterialDialog, fragment: EditMatesFragment, position: Int) {
            ChangeMemberRoleCoroutine(dialog, fragment, position).run()
        }
    }

    /**
     * Each early return on a missing circle, member or context still passes through the finally
     * block, so hideProgress runs on every exit path.
     */
    suspend fun run() {
        try {
            dialog.dismiss()
            val circleUser = fragment.users[position]
            var circleMember = circleUser.getCircleMember(fragment.circle ?: return) ?: return

            // An ADMIN becomes MEMBER and any other role becomes ADMIN; the boolean passed
            // alongside also differs, false when demoting and true when promoting.
            circleMember = if (circleMember.role == Role.ADMIN) {
                FirebaseAppEventsManager.AppEvent.logDemoteMemberButtonClicked()
                DialogManager.showProgress(fragment.context ?: return, R.string.dialog_progress_change_role)
                CircleMemberManager.updateCircleMemberRole(circleMember, Role.MEMBER, false)
            } else {
                FirebaseAppEventsManager.AppEvent.logPromoteMemberButtonClicked()
                DialogManager.showProgress(fragment.context ?: return, R.string.dialog_progress_change_role)
                CircleMemberManager.updateCircleMemberRole(circleMember, Role.ADMIN, true)
            }

            /* Refresh the UI only while the fragment still has a circle */
            if (fragment.circle != null) {
                fragment.updateUIForNewRole(circleMember)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops instead of falling into the generic
            // handler and showing the error dialog.
            throw e
        } catch (e: Exception) {
            Logger.error(e)
            // If the context is already gone, the return skips the error dialog, but the finally
            // block still hides the progress.
            DialogManager.show(fragment.context ?: return, R.string.general_error_message, R.string.close)
        } finally {
            DialogManager.hideProgress()
        }
    }
}
