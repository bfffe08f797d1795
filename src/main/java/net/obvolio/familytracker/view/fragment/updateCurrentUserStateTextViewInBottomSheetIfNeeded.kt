/*
 * Throttled entry point that refreshes the current user's state text in the bottom sheet. It does
 * nothing without a current user and circle or without a timeline date. Unless forced, it skips
 * calls that come under 5000 ms after the last one. Offline, it shows the no-internet text
 * directly. Online, it runs updateCurrentUserStateWithTimeout under a mutex with a 30 s cap, so
 * overlapping callers run one at a time. Exceptions are logged and reported, not rethrown.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils

internal suspend fun MainFragment.updateStateTextViewInBottomSheet(
    forceUpdate: Boolean,
    delay: Long,
) {
    try {
        if (
            currentUser == null
            || currentCircle == null
        ) {
            return
        }

        // If no date is available the method returns early and the last-update timestamp stays
        // unchanged.
        val now = TimelineManager.getDate()?.time ?: return

        if (!forceUpdate) {
            val lastTime = lastTimeOfUpdatingCurrentUserStateText
            if (lastTime != null) {
                // Example: with a last update at 10000 and now at 13000, the gap is 3000, under
                // 5000, so the call is skipped; at now = 15000 the gap is 5000 and the update goes
                // ahead.
                val gapBetweenTwoUpdates = now - lastTime
                val minGap = 5000L
                if (gapBetweenTwoUpdates < minGap) {
                    return
                }
            }
        }
        // The timestamp is recorded before the network check, so an offline refresh also starts a
        // new 5000 ms window.
        lastTimeOfUpdatingCurrentUserStateText = now

        if (!NetworkUtils.isNetworkAvailable()) {
            updateCurrentUserStateTextInBottomSheet(
                Resources.getString(R.string.no_internet_connection)
            )
        } else {
            // A second caller waits here until the first finishes, then runs its own update.
            updateCurrentUserStateMutex.withLock {
                val result = withTimeoutOrNull(30_000L) {
                    updateCurrentUserStateWithTimeout(delay)
                }
                // withTimeoutOrNull gives null only when the 30 s limit cancelled the block.
                if (result == null) {
                    // The state update took too long and was cancelled
                    CrashlyticsManager.logException(
                        Exception("Timeout when trying to subscribe to mqtt when the app is opened")
                    )
                }
            }
        }
    } catch (e: Exception) {
        Logger.error(e)
        CrashlyticsManager.logException(e)
    }
}
