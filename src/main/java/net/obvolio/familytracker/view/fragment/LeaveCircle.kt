/*
 * Decides how the current user leaves a circle. It checks the user's role, whether the circle is
 * premium, how many members it has and whether the active subscription belongs to this user. From
 * that it shows a delete-circle dialog, a leave dialog with a fitting message, or an owner dialog
 * built from circleMemberDialogBinding.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.launch
import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.view.DialogManager

internal suspend fun CircleManagementFragment.leaveCircle(circle: Circle) {
    // Branch order matters. Premium owners are handled first, so the single-member check below
    // only sees other cases, and a plain owner gets the custom dialog only when other members
    // remain.
    when {
        (circleMember.role == Role.OWNER && circle.isPremium()) ->
            when {
                (circle.getMembers().size == 1 && activeSubscription?.userId != currentUser!!.id) -> showDeleteCircleDialog(Resources.getString(R.string.leave_owner_user_single_in_group))
                (circle.getMembers().size == 1 && activeSubscription?.userId == currentUser!!.id) -> showDeleteCircleDialog(Resources.getString(R.string.leave_owner_user_single_in_group_and_have_subscription))
                (circle.getMembers().size > 1 && activeSubscription?.userId == currentUser!!.id) -> {
                    // This covers an owner who holds the subscription and has other members.
                    // Continue passes the dialog to leaveCircleDialogReady, and nothing is shown
                    // without a context. An owner of three members whose subscription belongs to
                    // someone else falls through to the premium leave message instead.
                    context?.let {
                        DialogManager.show(
                            context = it,
                            titleResId = R.string.leave_circle_title,
                            contentResId = R.string.leave_owner_have_subscription_dialog_title,
                            positiveButtonTextResId = R.string._continue,
                            positiveButtonAction = { dialog: MaterialDialog -> leaveCircleDialogReady(dialog) },
                            negativeButtonTextResId = R.string.cancel,
                            gender = currentUser?.gender
                        )
                    }
                }
                else -> showLeaveCircleDialog(circle, R.string.leave_circle_premium_dialog_message)
            }
        (circle.getMembers().size == 1) -> showDeleteCircleDialog(Resources.getString(R.string.leave_owner_user_single_in_group))
        (circleMember.role == Role.OWNER) -> {
            // The title is set on the shared binding before its root view is shown. The dialog
            // that is returned is kept in ownerLeaveDialog.
            circleMemberDialogBinding.dialogTitle.text = Resources.getString(R.string.leave_owner_dialog_title, currentUser!!.gender)

            context?.let {
                ownerLeaveDialog =
                    DialogManager.show(
                        context = it,
                        layoutResId = null,
                        view = circleMemberDialogBinding.root
                    )
            }
        }
        else -> {
            // For non-owners with other members, the message depends on whether the circle is only
            // freemium.
            if (circle.isOnlyFreemium()) showLeaveCircleDialog(circle, R.string.leave_circle_dialog_message)
            else showLeaveCircleDialog(circle, R.string.leave_circle_message)
        }
    }
}
