/*
 * Removes a circle member once the removal dialog is confirmed. The callback launches a coroutine
 * in the fragment's scope and deletes the member remotely. It then drops the row from the fragment
 * and fetches all circle members again, with a progress dialog shown meanwhile.
 */
package net.obvolio.familytracker.view.fragment

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.coroutines.launch

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal class RemoveMemberDialogCallback(private val fragment: EditMatesFragment,
                                         private val position: Int) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        fragment.launch {
            try {
                dialog.dismiss()
                // A null circle or context throws at the !!, and the catch below turns that into a
                // logged error and an error dialog.
                val circleMember = fragment.users[position].getCircleMember(fragment.circle!!) ?: return@launch
                DialogManager.showProgress(fragment.context!!, R.string.deleting)

                CircleMemberManager.removeCircleMember(circleMember)
                // The row goes before the members are fetched again, since that refresh deletes
                // the removed user's local record, which updateUIForNewRole looks up.
                fragment.updateUIForNewRole(circleMember, true)
                CircleMemberManager.getRemoteCirclesMembers()
                // Progress is hidden both here and in the catch because there is no finally block.
                DialogManager.hideProgress()
            } catch (e: Exception) {
                Logger.error(e)
                DialogManager.hideProgress()
                DialogManager.show(fragment.context!!, R.string.general_error_message, R.string.close)
            }
        }
    }
}
