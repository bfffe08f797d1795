/*
 * Closes the given dialog and opens the owner-leave dialog from the shared member-dialog binding,
 * titled by the current user's gender.
 */
package net.obvolio.familytracker.view.fragment

import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.view.DialogManager

internal fun CircleManagementFragment.leaveCircleDialogReady(dialog: MaterialDialog) {
    dialog.dismiss()
    circleMemberDialogBinding.dialogTitle.text =
        Resources.getString(R.string.leave_owner_dialog_title, getCurrentUser()!!.gender)
    // Kept in ownerLeaveDialog so leaveCircleAsOwner can dismiss it, and left unassigned when
    // there is no context.
    ownerLeaveDialog = DialogManager.show(context ?: return, null, circleMemberDialogBinding.root)
}
