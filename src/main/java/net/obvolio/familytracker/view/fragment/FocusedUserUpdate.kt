/*
 * Swaps in the newest state for the focused member while holding loadingUserStateMutex, so
 * overlapping calls cannot interleave. When focus is wanted, it replaces a changed state, may
 * trade a visible refresh spinner for a manual-refresh icon, and redraws the bottom sheet;
 * otherwise it drops the focus and hides the interactive message list.
 */
package net.obvolio.familytracker.view.fragment

import android.view.View
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.enums.BottomSheetStatus
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.timeTo
import net.obvolio.familytracker.extension.toDate
import net.obvolio.familytracker.service.FCMService

internal suspend fun MainFragment.updateFocusedUser(usersStates: List<UserState>?) {
    loadingUserStateMutex.withLock {
        // Both tests pass on a check-in notification even with a null or empty list; the find
        // below then yields null and nothing changes.
        if ((shouldFocusOnUser || bottomSheetStatus == BottomSheetStatus.STATE_HALF_EXPANDED || currentActivity?.notificationMessageType == FCMService.MessageType.CHECK_IN)
            && (!usersStates.isNullOrEmpty() || currentActivity?.notificationMessageType == FCMService.MessageType.CHECK_IN)
        ) {
            focusedUserState?.let { focusedState ->
                usersStates?.find { it.userId == focusedState.userId }?.let {
                    // Only a state that differs from the current one triggers a swap and redraw,
                    // so identical updates leave the views untouched.
                    if (focusedUserState != it) {
                        focusedUserState = it

                        _binding.contentView.focusedUserLayout.refreshProgressView.let { progressView ->
                            if (progressView.visibility == View.VISIBLE) {
                                // Without a lastUpdateTime the current timeline date stands in, so
                                // the gap is about zero and the spinner keeps running. Each return
                                // here leaves the whole function, releasing the lock and skipping
                                // the bottom-sheet redraw.
                                val lastUpdateDate =
                                    it.lastUpdateTime?.toDate() ?: TimelineManager.getDate()
                                    ?: return
                                val currentDate = TimelineManager.getDate() ?: return

                                // Stale state: stop the refresh spinner and offer a manual refresh
                                if (currentDate.timeTo(lastUpdateDate) > 10000L) {
                                    _binding.contentView.focusedUserLayout.refreshProgressView.hide()
                                    _binding.contentView.focusedUserLayout.refreshLastStateImageView.show()
                                }
                            }
                        }
                        showAppropriateBottomSheetViews(it, false)
                    }
                }
            }
        } else {
            focusedUserState = null
            _binding.interActiveMessagesRecyclerView.hide()
        }
    }
}
