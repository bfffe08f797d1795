/*
 * Sends a location-accuracy notification to the circle member behind the given user state, then
 * confirms it in a dialog and records when that member was notified. Progress is hidden on both
 * success and failure. Any exception, including a missing member, ends in a logged error and a
 * general error dialog. The doNotShowAgain holder is shared with updateNotifiedState, which writes
 * the same preference, so whichever runs last decides the stored time.
 */
package net.obvolio.familytracker.view.fragment

import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal fun MainFragment.notifyUserAndSaveState(
    focusedUserState: UserState,
    doNotShowAgain: Ref.BooleanRef,
    currentTime: Long
) = lifecycleScope.launch(Dispatchers.Main) {
    try {
        // If the fragment has no context, the coroutine ends before anything is sent.
        DialogManager.showProgress(context ?: return@launch, R.string.sending)
        val focusedCircleMember =
            CircleMemberManager.getCircleMember(focusedUserState.circleMemberId)
                ?: throw RuntimeException("Focused circle member is null")
        CircleMemberManager.notifyMemberForLocationAccuracy(focusedCircleMember)
        DialogManager.hideProgress()
        // The notified state is saved only while the fragment still has a context; a detached
        // fragment skips both the dialog and the preference write.
        context?.let { context ->
            DialogManager.show(
                context,
                R.string.notification_sent_dialog_title,
                R.string.notification_sent_dialog_content_text,
                R.string.dismiss,
                {
                    it.dismiss()
                }
            )
            // The flag is read only after sending, so a change made meanwhile through
            // updateNotifiedState is honoured; with currentTime 1,000,000,000,000 the stored value
            // becomes 1,001,296,000,000.
            if (doNotShowAgain.element) {
                // Postpone the next reminder by 15 days
                Preferences.setCircleMemberNotifiedState(
                    focusedCircleMember.id, currentTime + 1296000000L
                )
            } else {
                Preferences.setCircleMemberNotifiedState(focusedCircleMember.id, currentTime)
            }
        }
    } catch (exception: Exception) {
        DialogManager.hideProgress()
        Logger.error(exception)
        context?.let { DialogManager.show(it, R.string.general_error_message) }
    }
}
