/*
 * Refreshes bottom-sheet data on each tick, and only when a current circle exists. It takes the
 * timeline date as "now". It rebinds the members adapter to the latest user states at most once
 * every 10 seconds and records that time. It also puts the server-error message into the error
 * view once the updating-location view has been shown for longer than the remote-configured number
 * of seconds. When the timeline date is null, both checks are skipped. It then asks the fragment
 * to refresh the current user's state text with 4000 ms, and any exception is logged and
 * swallowed.
 */
package net.obvolio.familytracker.view.fragment

import java.util.Date
import java.util.concurrent.TimeUnit
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

internal class MainFragmentOnTickRefreshData(private val fragment: MainFragment) {
    suspend fun run() {
        try {
            if (currentCircle == null) return

            val date = TimelineManager.getDate()
            if (date != null) {
                val now = date.time

                val lastTimeRecyclerViewUpdated = fragment.lastTimeCircleMembersStatesAdapterNotifyDataSetChanged
                if (lastTimeRecyclerViewUpdated != null) {
                    // Example: a last refresh at 1000 ms and now at 11500 ms gives 10500, which is
                    // at least 10000, so the adapter is rebound.
                    if (now - lastTimeRecyclerViewUpdated >= 10000L) {
                        // With no states yet, the whole run ends here, skipping the error check
                        // and the state-text update below.
                        val states = fragment.circleUsersStates.value ?: return

                        fragment.circleMembersStatesAdapter.apply {
                            this.usersStates = states
                            this.notifyDataSetChanged()
                        }
                        fragment.lastTimeCircleMembersStatesAdapterNotifyDataSetChanged = now
                    }
                }

                val lastTimeUpdatingLocationViewDisplayed = fragment.lastTimeShowingUpdatingMembersLocationView
                if (lastTimeUpdatingLocationViewDisplayed != null) {
                    val lastTimeDateUpdatingLocationViewDisplayed = Date(lastTimeUpdatingLocationViewDisplayed)
                    val nowDate = Date(now)
                    val seconds = DateUtils.getDateDiff(lastTimeDateUpdatingLocationViewDisplayed, nowDate, TimeUnit.SECONDS)
                    if (seconds > RemoteConfigManager.secondsToShowMqttServerError) {
                        fragment._binding.wrongWithoutActionView.text = Resources.getString(R.string.mqtt_server_error_message)
                        Do.onMain(Runnable { }, 3000)
                    }
                }
            }

            Logger.debug("Data in bottom sheet refreshed")

            fragment.updateCurrentUserStateTextViewInBottomSheetIfNeeded(4000L)
        } catch (error: Exception) {
            Logger.error(error)
        }
    }
}
