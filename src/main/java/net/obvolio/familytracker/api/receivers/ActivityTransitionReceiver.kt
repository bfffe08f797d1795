/*
 * Handles activity-transition broadcasts from Google Play services and passes each transition
 * event to UserMovementManager as a movement change, on the app coroutine scope. The event's date
 * comes from its elapsed real time. Before any event is handled, the current user and circle are
 * initialized if needed. Exit events are sent before enter events, and the last location is sent
 * upstream once all events are done. An event is dropped if it has no MovementActivity or no date,
 * or if it is too far from the system date. Errors are logged and reported rather than rethrown.
 */
package net.obvolio.familytracker.api.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.manager.UserMovementManager
import net.obvolio.familytracker.app.manager.UserMovementProvider
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import java.util.concurrent.TimeUnit

class ActivityTransitionReceiver : BroadcastReceiver() {

    /**
     * The permission check runs on every broadcast, whether or not the intent carries a transition
     * result.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        PermissionManager.checkActivityRecognitionPermissionAndUpdateIfNeeded()
        if (intent != null && ActivityTransitionResult.hasResult(intent)) {
            ActivityTransitionResult.extractResult(intent)?.let {
                processTransitionResult(it)
            }
        }
    }

    private fun processTransitionResult(result: ActivityTransitionResult) {
        // ENTER is 0 and EXIT is 1, so sorting by descending transition type puts exit events
        // before enter events.
        val sortedList = result.transitionEvents.sortedByDescending { it.transitionType }

        // The work is launched on the app scope, so onReceive returns without waiting for the
        // events to be dispatched.
        app.launch {

            // Ensure that the user and the circle are initialized
            val userAndCircleInitialized = if (currentUser == null || currentCircle == null) {
                UserManager.initializeCurrentUserAndCircle()
            } else true

            // Proceed only if the user and the circle are initialized
            if (!userAndCircleInitialized) return@launch

            // Exit events come first, each after a short delay; enter events come last
            for (event in sortedList) {
                // Each exit event waits 500 ms before it is dispatched, while enter events are
                // dispatched at once.
                if (event.transitionType == ActivityTransition.ACTIVITY_TRANSITION_EXIT) delay(500)
                onDetectedTransitionEvent(event)
            }

            // Upstream the last location
            MemberStateManager.upstreamLastLocation()
        }
    }

    private suspend fun onDetectedTransitionEvent(event: ActivityTransitionEvent) {
        try {
            // Reading activityType and transitionType inside their own try means an AssertionError
            // from these getters is reported but does not stop the event from being processed.
            try {
                val activityType = event.activityType
                val transitionType = event.transitionType
                Logger.debug("ActivityTransitionEvent received from the system with: $event, $activityType, $transitionType")
            } catch (e: AssertionError) {
                CrashlyticsManager.logException(Exception(e.message))
            }

            val activity = MovementActivity.getByActivityTransitionEvent(event)
            if (activity == null) Logger.error("The captured movement activity is null!")
            else {
                val elapsedRealTimeNanos =
                    if (event.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        // Adds 1,000,000 ns (1 ms) to enter events, so an enter reported with the
                        // same elapsed time as an exit is dated 1 ms after it.
                        event.elapsedRealTimeNanos + 1000000 // Offset enter events
                    else event.elapsedRealTimeNanos

                val date = TimelineManager.getDate(elapsedRealTimeNanos)
                if (date == null) {
                    Logger.warning("The date of the captured activity transition event is null!")
                    return
                }

                // Proceed only if the date of the event is close to the system date
                val systemDate = TimelineManager.getDate() ?: return
                // For example, a difference of 5 minutes is over the limit of 2, so the event is
                // ignored; a difference of exactly 2 is still accepted.
                val dateDiff = DateUtils.getDateDiff(date, systemDate, TimeUnit.MINUTES)
                val proceed =
                    dateDiff <= MAX_DELAY_TO_ACCEPT_CONTEXT_SWITCH_FROM_THE_SYSTEM_MINS
                if (!proceed) {
                    try {
                        val activityType = event.activityType
                        val transitionType = event.transitionType
                        Logger.debug("Ignored ActivityTransitionEvent that received from the system with: $event, $activityType, $transitionType with date: $date and the current date is $systemDate")
                    } catch (e: AssertionError) {
                        CrashlyticsManager.logException(Exception(e.message))
                    }
                    return
                }

                // Only events that passed the activity, date and delay checks reach this call,
                // tagged with the activity-transition provider.
                UserMovementManager.dispatchUserMovementChange(
                    date,
                    activity,
                    UserMovementProvider.ACTIVITY_TRANSITION_API
                )
            }
        } catch (e: AssertionError) {
            // The AssertionError is wrapped in an Exception that carries only its message for
            // Crashlytics, and it is written to the local log only when that message is non-null.
            e.message.let {
                CrashlyticsManager.logException(Exception(it))
                it?.let {
                    Logger.error(it)
                }
            }
        } catch (e: Exception) {
            // Other exceptions are reported and logged but not rethrown, so one failing event
            // doesn't stop the later events in the loop or the location upstream.
            CrashlyticsManager.logException(e)
            Logger.error(e)
        }
    }

    companion object {
        // Events whose date is further than this from the system date are ignored
        private const val MAX_DELAY_TO_ACCEPT_CONTEXT_SWITCH_FROM_THE_SYSTEM_MINS = 2
        private const val TIME_DIFFERENCE_TO_FIRE_ACTIVITY_CHANGE = 3600
    }
}
