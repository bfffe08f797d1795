/*
 * Records a do-not-show-again choice for the focused member's reminder, off the main thread. The
 * choice goes both into the shared flag that notifyUserAndSaveState reads later and into the
 * stored notified time.
 */
package net.obvolio.familytracker.view.fragment

import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Logger

internal fun MainFragment.updateNotifiedState(
    isChecked: Boolean,
    doNotShowAgain: Ref.BooleanRef,
    focusedUserState: UserState,
    currentTime: Long
) = lifecycleScope.launch(Dispatchers.IO) {
    try {
        // The flag is set first, so it holds even when the member lookup fails or finds nothing.
        doNotShowAgain.element = isChecked
        val focusedCircleMember = CircleMemberManager
            .getCircleMember(focusedUserState.circleMemberId)
        // An unknown member leaves the stored time untouched without logging anything.
        focusedCircleMember ?: return@launch
        if (isChecked) {
            // Postpone the next reminder by 15 days
            Preferences.setCircleMemberNotifiedState(
                focusedCircleMember.id, currentTime + 1296000000L
            )
        } else {
            Preferences.setCircleMemberNotifiedState(focusedCircleMember.id, currentTime)
        }
    } catch (e: Exception) {
        Logger.error(e)
    }
}
