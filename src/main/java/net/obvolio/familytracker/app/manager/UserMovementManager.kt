/*
 * Subscribes to Play services activity-recognition transitions through a broadcast PendingIntent,
 * and turns movement changes reported by callers into persisted state, member-state updates and
 * location-request refreshes. dispatchUserMovementChange is the entry for movement changes. Each
 * change is checked against the clock and the stored last movement, then handled one at a time
 * under a mutex. Preferences.lastEnteredUserMovementActivity is what later changes are compared
 * against. Permission changes go a separate way: they update member state on active circles and
 * publish an event to every unlocked circle.
 */
package net.obvolio.familytracker.app.manager

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.api.receivers.ActivityTransitionReceiver
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.manager.workmanager.SyncingPendingEventsWorker
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamSender
import net.obvolio.familytracker.extension.toLocationEvent
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.MqttEventManager
import net.obvolio.familytracker.service.mqtt.StreamEvent
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

/**
 * The lint warning is suppressed here; startTrackingUserActivityTransitions checks the permission
 * before requesting, while removal runs without a check.
 */
@SuppressLint("MissingPermission")
object UserMovementManager {
    /**
     * Threshold for publishIdleUserMovementActivityIfNeeded: a last known location older than this
     * many minutes makes the user count as idle.
     */
    private const val MAX_TIME_ALLOWED_NO_UPDATE_LOCATION = 15 //minutes
    /**
     * The action is scoped to the app package, and the same component and action are used to
     * register and to remove, so both calls refer to the same PendingIntent.
     */
    private val INTENT_ACTION =
        app.packageName + ".ACTION_PROCESS_ACTIVITY_TRANSITIONS" // returns if user walking,IN_VEHICLE,S.T,or non

    /** pending intent that listens for user transition changes */
    private val userMovementPendingIntent: PendingIntent
        get() = Intent(app, ActivityTransitionReceiver::class.java).apply {
            // The getter builds a fresh Intent on every access, but with the same component,
            // action and request code it resolves to one system PendingIntent.
            action = INTENT_ACTION
        }.let {
            // Android 12 and later need an explicit mutability flag; mutable lets the platform add
            // the transition result extras to the delivered intent.
            PendingIntent.getBroadcast(
                    app,
                    0,
                    it,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                    else PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

    /** The entry point for interacting with activity recognition. */
    private val activityRecognitionClient = ActivityRecognition.getClient(app)

    /** mutex on sending movement changes to prevent multi request at once */
    private val mutexOnSendingChanges = Mutex()

    /**
     * start listening to user activity transition changes once the activity recognition permission is granted.
     * GMS provides an API that does activity recognition. By implementing it:
     * - can check the user's current physical activity (still, walking, driving, etc.).
     */
    fun startTrackingUserActivityTransitions() {
        // Without the permission nothing is registered and nothing is logged; the call must be
        // repeated once the permission is granted.
        if (PermissionManager.isActivityRecognitionPermissionGranted())
            requestActivityUpdatesHandler()
    }

    fun stopTrackingUserModeMovement() {
        removeActivityUpdatesHandler()
    }

    /** after granting permissions, request physical activity update and this will be listened to on foreground mode, background mode */
    private fun requestActivityUpdatesHandler() {
        try {
            // A request built from the same transition list replaces the earlier registration for
            // this PendingIntent, so repeated starts do not stack.
            val request = provideTransitionsRequest()
            val task =
                activityRecognitionClient.requestActivityTransitionUpdates(
                    request,
                    userMovementPendingIntent
                )
            // The listeners only log; a failed registration is not retried here.
            task.addOnSuccessListener { Logger.debug("Successfully requested Detected activity updates") }
            task.addOnFailureListener { Logger.debug("Requesting Detected activity updates failed to start") }
        } catch (e: Exception) {
            // Catches exceptions thrown synchronously while building or submitting the request;
            // asynchronous failures reach only the failure listener.
            Logger.error(e)
            CrashlyticsManager.logException(Exception("Error inside requestActivityUpdatesHandler", e))
        }
    }

    /** Returns a list of [ActivityTransition]s for which to request updates. */
    private fun provideTransitionsRequest(): ActivityTransitionRequest {
        // fold fills and returns this same list, so the request holds two entries for each of the
        // four activity types.
        val transitions: MutableList<ActivityTransition> = ArrayList()
        // Both EXIT and ENTER are registered for each of the four types, giving 8 transitions.
        val activities = listOf(DetectedActivity.IN_VEHICLE, DetectedActivity.WALKING, DetectedActivity.RUNNING, DetectedActivity.STILL)
        /**
         * [acc] -> represents accumulated transitions and it's in this case an empty list ([transitions])
         * [type] -> represents a physical activity type
         */
        return activities.fold(transitions) { acc, type ->
            val exitTransition = ActivityTransition.Builder()
                .setActivityType(type)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build()
            val enterTransition = ActivityTransition.Builder()
                .setActivityType(type)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build()

            // For each type EXIT is added before ENTER.
            acc.add(exitTransition)
            acc.add(enterTransition)
            acc
        }.let { transitionsToRegister ->
            ActivityTransitionRequest(transitionsToRegister)
        }
    }

    /**
     * Unsubscribe to user activity intent
     */
    private fun removeActivityUpdatesHandler() {
        try {
            val task =
                activityRecognitionClient.removeActivityTransitionUpdates(userMovementPendingIntent)
            task.addOnSuccessListener {
                Logger.debug("Removed Detected activity updates successfully!")
                // The PendingIntent is cancelled only after a successful removal; on failure it
                // stays registered and valid.
                userMovementPendingIntent.cancel()
            }
            task.addOnFailureListener { Logger.debug("Failed to remove Detected activity updates!") }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * runs on any threat: main, default or io
     * Any UI updates should be done following this function (if needed) to dispatch them in main-thread
     */
    suspend fun dispatchUserMovementChange(
        date: Date,
        movementActivity: MovementActivity,
        provider: UserMovementProvider
    ) =
        with(movementActivity) { onUserMovingActivityChanged(movementActivity, date, provider) }

    /** runs on any threat: main, default or io */
    private suspend fun onUserMovingActivityChanged(
        movingActivityActivity: MovementActivity,
        date: Date,
        provider: UserMovementProvider
    ) {
        try {
            // Sync of pending events is queued before any filtering, so even changes that are
            // later skipped trigger it.
            SyncingPendingEventsWorker.enqueueWork()
            try {
                // Only AssertionError from logging is caught here; other exceptions fall through
                // to the outer handler.
                Logger.debug("onUserMovingActivityChanged-> activity: ${movingActivityActivity.name}, at $date from provider: ${provider.shortName}")
            } catch (ex: AssertionError) {
                CrashlyticsManager.logException(Exception(ex.message))
            }

            // With no timeline date the change is dropped without logging, and the health sync at
            // the end is skipped too.
            val currentTime = TimelineManager.getDate() ?: return
            /** this condition won't be true mostly but just to be sure that we don't get any invalid timestamp updated on devices */
            if (date.time > currentTime.time) {
                // Example: an event stamped 10:05 when the timeline says 10:00 is rejected.
                CrashlyticsManager.logException(Exception("Skip movement activity because it time bigger than current time"))
                return
            }
            // Changes run one after another under the lock, each limited to 240000 ms; on timeout
            // the block yields null and the lock is released.
            mutexOnSendingChanges.withLock {
                withTimeoutOrNull(4 * 60 * 1000) {
                    Logger.debug("onUserMovingActivityChanged currentUser: $currentUser currentCircle: $currentCircle")
                    if (currentUser == null || currentCircle == null) {
                        // If the user and circle cannot be initialized, the rest of the block is
                        // skipped, but the health sync after the lock still runs.
                        if (!UserManager.initializeCurrentUserAndCircle())
                            return@withTimeoutOrNull
                    }
                    // The stored pair holds the entry time first and the movement activity second.
                    val oldMovementActivity = Preferences.lastEnteredUserMovementActivity
                    // skip updating if new movement activity date is less than the old one
                    if (oldMovementActivity != null && oldMovementActivity.first.time < currentTime.time && oldMovementActivity.first.time > date.time) {
                        // Example: stored 10:00, timeline 10:30, new event 09:50, so the event is
                        // skipped. If the stored time is not before the timeline time, this check
                        // does not apply.
                        try {
                            CrashlyticsManager.logException(Exception("Skipped updating movement activity because new movement activity time $date less than old movement activity time ${oldMovementActivity.first} "))
                        } catch (ex: AssertionError) {
                            Logger.error(Exception(ex))
                        }
                        return@withTimeoutOrNull
                    }
                    // in case of user is idle and their phone is in available global location provider
                    // we will keep refreshing the location until we stop movement which transits the state to another activity
                    // when we enter an activity state, it's not required to override the same state again to our DB
                    val isManualIdleRefresh =
                        movingActivityActivity == MovementActivity.IDLE_ENTERED &&
                                (provider == UserMovementProvider.MANUAL_USING_DISTANCES || provider == UserMovementProvider.MANUAL_INITIAL_IDLE_EVENT)

                    // skip updating if the event isn't an enter transition or repeats the last one, unless idle is reported manually
                    if ((!movingActivityActivity.isEnterTransition() || Preferences.lastEnteredUserMovementActivity?.second == movingActivityActivity) && !isManualIdleRefresh) {
                        // EXIT transitions and repeats of the stored activity end here. Manual
                        // idle reports pass the repeat check, so IDLE_ENTERED can be stored again
                        // with a newer date, which keeps refreshing the idle location.
                        delay(100)
                        return@withTimeoutOrNull
                    }

                    Logger.debug("Refreshing location-request, current movement = $movingActivityActivity")
                    // Stored before the MQTT context is read, so later changes compare against
                    // this one even if the steps below stop early.
                    Preferences.setLastEnteredUserMovementActivity(
                        movingActivityActivity,
                        date,
                        provider
                    )

                    // Without a known MQTT context the handling stops here. The new activity is
                    // already stored, but member state and location requests are left as they
                    // were.
                    val lastKnownMessageContext = MqttEventManager.getLastUsedContextOfMqttMessage() ?: return@withTimeoutOrNull
                    val movementActivityContextType = movingActivityActivity.contextType
                    // when activity state is changed, we need to refresh the MQTT message context and update the context timestamp
                    MqttEventManager.setLastUsedContextOfMqttMessage(
                        contextId = lastKnownMessageContext.first + 1,
                        contextType = movementActivityContextType
                    )

                    // update movement in member-state
                    currentUser?.let { user ->
                        if (currentCircle != null) {
                            // Runs only when both user and circle are set, with a 50 ms pause
                            // after each circle's update.
                            CircleManager.executeOnAllActiveCircles { circle ->
                                MemberStateManager.update(
                                    userId = user.id,
                                    circleId= circle.id,
                                    movementActivity = movingActivityActivity
                                )
                                delay(50)
                                Logger.debug("MemberState updated for circle: ${circle.name}")
                            }
                        }
                    }

                    // store last geofencing location
                    if (movingActivityActivity == MovementActivity.IDLE_ENTERED) {
                        // Runs on the app scope outside the lock and the timeouts; nothing waits
                        // for it, so it can finish after the lock is released.
                        app.launch {
                            try {
                                // A new timeline date is read here. If it is null, the exception
                                // is caught below and the idle location is left unchanged.
                                val currentTime = TimelineManager.getDate()
                                   ?: throw RuntimeException("current time is null")
                                val newLocation = LocationManager.getCurrentLocation(currentTime, 60)
                                val locationEvent = newLocation?.toLocationEvent()

                                // Falls back to the last known location; if that is also null,
                                // idleLocation keeps its previous value.
                                if (locationEvent == null) { // if newly got locationEvent is null, get the last known location.
                                    Preferences.lastKnownLocation?.let { location ->
                                        Preferences.idleLocation = location
                                    }
                                } else {
                                    Preferences.idleLocation = locationEvent
                                    // Only a freshly obtained location is forwarded as a location
                                    // update; the fallback is stored as the idle location only.
                                    LocationManager.onLocationUpdated(locationEvent, null)
                                }
                            } catch (e: Exception) {
                                CrashlyticsManager.logException(e)
                                Logger.error(e)
                            }
                        }
                    }

                    // The location-request refresh has its own one-minute limit inside the outer
                    // four-minute window, and its timeout does not end the outer block.
                    withTimeoutOrNull(60 * 1000) {
                        LocationManager.updateBackgroundLocationUpdatesRequest()
                    }
                    /** short pause before releasing the lock */
                    delay(100)
                }
            }

            // Runs after the lock is released, whether the block above finished, returned early or
            // timed out.
            HealthManager.syncHealthDataWithHealthConnectApp()
        } catch (e: AssertionError) {
            CrashlyticsManager.logException(Exception(e.message))
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun publishIdleUserMovementActivityIfNeeded() {
        val lastKnownLocation = Preferences.lastKnownLocation
        val currentDate = TimelineManager.getDate()
        val locationDate = lastKnownLocation?.date
        // Both dates are required. Example: location at 10:00 and timeline at 10:16 give a
        // difference of 16, which is over 15, so idle is dispatched.
        if (locationDate != null && currentDate != null && DateUtils.getDateDiff(locationDate, currentDate, TimeUnit.MINUTES) > MAX_TIME_ALLOWED_NO_UPDATE_LOCATION)
            // Reported as MANUAL_INITIAL_IDLE_EVENT, so it passes the repeat check even when
            // IDLE_ENTERED is already stored.
            dispatchUserMovementChange(
                currentDate,
                MovementActivity.IDLE_ENTERED,
                UserMovementProvider.MANUAL_INITIAL_IDLE_EVENT
            )
    }

    fun onPhysicalActivityPermissionChanged(physicalActivityPermissionEnabled: Boolean, canSkipRunningForegroundService: Boolean = false) {
        // Read before either coroutine starts, because the first one overwrites the preference
        // while the second publishes the old and new states.
        val physicalActivityPermissionPreviousState = Preferences.isPhysicalActivityPermissionEnabled
        // The two launched coroutines run independently, with no order between the member-state
        // update and the publish.
        app.launch {
            try {
                if (currentUser == null || currentCircle == null) {
                    if (!UserManager.initializeCurrentUserAndCircle())
                        return@launch
                    else
                        Logger.debug("re-initialized current user and current circle because they are null")
                }
                // With no user, the coroutine returns before the preference is saved or the step
                // counter is started.
                val user = currentUser
                if (user != null) {
                    CircleManager.executeOnAllActiveCircles { circle ->
                        MemberStateManager.update(
                            userId = user.id,
                            circleId = circle.id,
                            physicalActivityPermissionEnabled = physicalActivityPermissionEnabled
                        )
                    }
                } else
                    return@launch

                /** we need to store permission granted state in cache */
                Preferences.isPhysicalActivityPermissionEnabled = physicalActivityPermissionEnabled
                // The step counter is started only on enabling; disabling does not stop it here.
                if (physicalActivityPermissionEnabled)
                    StepCounterManager.initialize(app)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
        app.launch {
            try {
                /** publish physical activity permission changes to other members */
                publishPhysicalActivityPermissionChangesToAllCircles(physicalActivityPermissionEnabled, physicalActivityPermissionPreviousState, canSkipRunningForegroundService)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    private suspend fun publishPhysicalActivityPermissionChangesToAllCircles(physicalActivityPermissionEnabled: Boolean, physicalActivityPermissionPreviousState: Boolean?, canSkipRunningForegroundService: Boolean = false) {
        try {
            // Iterates all circles, not only active ones; locked circles are filtered out per
            // circle.
            CircleManager.executeOnAllCircles { circle ->
                publishPhysicalActivityPermissionChanges(circle, physicalActivityPermissionEnabled, physicalActivityPermissionPreviousState, canSkipRunningForegroundService)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private suspend fun publishPhysicalActivityPermissionChanges(circle: Circle, physicalActivityPermissionEnabled: Boolean, physicalActivityPermissionPreviousState: Boolean?, canSkipRunningForegroundService: Boolean = false) {
        // Locked circles receive no permission event.
        if (circle.isLocked()) return
        // coroutineScope gives a label so a missing date can end this circle's publish without
        // affecting the others.
        coroutineScope {
            try {
                // With no timeline date, nothing is sent for this circle.
                val deviceCurrentDate = TimelineManager.getDate() ?: return@coroutineScope
                val eventType = MQTTEventType.PHYSICAL_ACTIVITY_PERMISSION_UPDATED
                // This path does not initialize the user, so a null current user means nothing is
                // sent.
                currentUser?.let {
                    val messageData = StreamEvent.createMessageData(
                        eventType = eventType,
                        payload = mutableMapOf<String, Any?>(
                            "physicalActivityPermissionPreviousState" to physicalActivityPermissionPreviousState,
                            "physicalActivityPermissionCurrentState" to physicalActivityPermissionEnabled
                        )
                    )
                    // The event is stamped with the timeline date in milliseconds, and the payload
                    // carries both the previous and the current permission state.
                    DataStreamSender.send(
                        eventType.namespace.localBroadcastActionName(),
                        it.id, circle.id,
                        eventType,
                        deviceCurrentDate.time,
                        null,
                        null,
                        messageData,
                        canSkipRunningForegroundService = canSkipRunningForegroundService
                    )
                }
            } catch (e: AssertionError) {
                // Failures are recorded in both Crashlytics and the local log, and the loop
                // continues with the next circle.
                CrashlyticsManager.logException(Exception(e.message)).also { Logger.error(Exception(e.message)) }
            } catch (e: Exception) {
                CrashlyticsManager.logException(e).also { Logger.error(e) }
            }
        }
    }
}
