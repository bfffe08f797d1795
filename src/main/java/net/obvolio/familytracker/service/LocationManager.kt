/*
 * Turns incoming location fixes into movement changes, driving tickets, listener callbacks and
 * location events for the user's circles, and manages the fused background location request along
 * with the related permission checks and settings dialogs. Fixes enter through onLocationUpdated.
 * Under a mutex it drops fixes that are stale or implausibly fast, may dispatch IDLE or ON_FOOT
 * movement changes, notifies listeners and stores the fix in Preferences as the last known
 * location. It then launches the publishing coroutines. Counters and the active LocationRequest
 * are shared mutable state on this object, so the order of the filtering steps matters.
 * getNearestLocation tries the cached fix first, then the fused last location, then a fresh fix.
 */
package net.obvolio.familytracker.service

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.Location
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.manager.UserMovementManager
import net.obvolio.familytracker.app.manager.UserMovementProvider
import net.obvolio.familytracker.app.manager.ticket.HardBrakingTicketManager
import net.obvolio.familytracker.app.manager.ticket.RapidAccelerationTicketManager
import net.obvolio.familytracker.app.manager.ticket.SpeedLimitTicketManager
import net.obvolio.familytracker.app.maps.LocationListener
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamSender
import net.obvolio.familytracker.broadcastreceiver.LocationUpdatesBroadcastReceiver
import net.obvolio.familytracker.extension.UTCTime
import net.obvolio.familytracker.extension.getCompletedTask
import net.obvolio.familytracker.extension.toLocationEvent
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.StreamEvent
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.AddPlaceActivity

object LocationManager {
    /**
     * Exclusive lower bound of the on-foot speed band; the exclusive upper bound of 5 is written
     * inline in sendOnFootContextSwitchIfNeeded.
     */
    private const val detectingOnFootSpeed = 1f
    /**
     * Number of consecutive in-band speed fixes needed before ON_FOOT_ENTERED is dispatched.
     */
    private const val detectedOnFootLocationsMaxNumber = 3
    /**
     * Request code passed to startResolutionForResult, so the activity's result callback can
     * recognise the location settings dialog by it.
     */
    const val RC_LOCATION_PROVIDER_DIALOG = 1161
    private var detectedOnFootLocationsNumber = 0
    private var detectedInVehicleLocationsNumber = 0
    private var detectedIdleLocationsNumber = 0
    private const val detectedIdleLocationsMaxNumber = 3

    /**
     * Set only after the settings resolution dialog has been started; while true,
     * showLocationProviderDialog returns at once.
     */
    var isProviderDialogShown = false

    /**
     * Threshold in km/h, compared against the speed that isItRandomLocationUpdate derives from
     * distance and time between two fixes.
     */
    private const val maxSpeedToConsiderRandomLocation = 250
    /**
     * At most this many consecutive implausible fixes are dropped; the next one is accepted
     * whatever its speed.
     */
    private const val skippedRandomLocationMaximumNumber = 2
    /**
     * Radius in kilometres; it is compared against the metre distance divided by 1000.
     */
    private const val maximumPlaceRadius = 1.5f
    /**
     * 12 minutes in milliseconds: the gap after which a non-idle user with no moving fix gets an
     * initial IDLE event.
     */
    private const val MAX_TIME_ALLOWED_NO_UPDATE_LOCATION_WHEN_TALKING_OR_IN_VEHICLE =
        12 * 60 * 1000L
    /**
     * 30 minutes in milliseconds: a gap this long forces an IDLE evaluation whatever the current
     * speed.
     */
    private const val MAX_TIME_ALLOWED_NO_UPDATE_LOCATION = 30 * 60 * 1000L

    val fusedLocationClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(app)
    }
    /**
     * Serialises the suspend onLocationUpdated, so the comparison with
     * Preferences.lastKnownLocation and the counter updates see one fix at a time.
     */
    private val locationUpdatesMutex = Mutex()
    /**
     * Counts consecutive dropped fast fixes and is reset to zero whenever a fix passes the
     * random-location check.
     */
    private var skippedRandomLocationCount = 0
    /**
     * The request currently registered with the fused client, or null when none is;
     * requestBackgroundLocationUpdates uses it to skip re-registering an identical request.
     */
    private var locationRequest: LocationRequest? = null
    internal val publishLocationMutex = Mutex()
    private val getLastLocationMutex = Mutex()
    internal val updateLocaleStateMutex = Mutex()
    /**
     * From Android 12 a PendingIntent must state its mutability; it is mutable here so the fused
     * provider can add the location result to the broadcast intent.
     */
    val pendingIntentFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    else PendingIntent.FLAG_UPDATE_CURRENT

    /**
     * Created once and reused, so removeLocationUpdates gets the same PendingIntent that
     * requestLocationUpdates registered and can match it.
     */
    private val pendingIntent: PendingIntent by lazy {
        val intent = Intent(app, LocationUpdatesBroadcastReceiver::class.java).apply {
            action = LocationUpdatesBroadcastReceiver.ACTION_LOCATION_UPDATES
        }
        PendingIntent.getBroadcast(
            app,
            0,
            intent,
            pendingIntentFlag
        )
    }

    /**
     * Non-suspending entry point: it launches a coroutine, turns the result's last location into a
     * LocationEvent and does nothing if either is null. The receiver flag is passed on as
     * canSkipRunningForegroundService.
     */
    fun onLocationUpdated(locationResult: LocationResult, updatedFromBroadcastReceiver: Boolean) {
        app.launch {
            val locationEvent = locationResult.lastLocation?.toLocationEvent() ?: return@launch
            onLocationUpdated(
                locationEvent,
                locationResult,
                updatedFromBroadcastReceiver
            )
        }
    }

    /**
     * The set holds each listener once, so adding the same listener twice still notifies it once
     * per fix.
     */
    private val locationListeners = mutableSetOf<LocationListener>()

    /**
     * A public API to update location and user last known location in the application workflow.
     * [newCapturedLocationEvent] the passed location snapshot update that contains always the current location.
     * [locationResult] location object latest obtained.
     * [canSkipRunningForegroundService] passed on when publishing the location to the circles.
     */
    suspend fun onLocationUpdated(
        newCapturedLocationEvent: LocationEvent,
        locationResult: LocationResult?,
        canSkipRunningForegroundService: Boolean = false
    ) = locationUpdatesMutex.withLock {
        val previousKnownLocation = Preferences.lastKnownLocation
        try {
            Logger.debug("previousKnownLocation = $previousKnownLocation")
        } catch (e: AssertionError) {
            Logger.error(Exception(e))
        }

        // Skipping if that location update is happened before (or equals) the previous known location!
        previousKnownLocation?.date?.apply {
            // The new fix must be strictly newer than the stored one; this also keeps the time
            // difference in isItRandomLocationUpdate above zero.
            val compareResult = newCapturedLocationEvent.date.compareTo(this)
            if (compareResult <= 0) {
                Logger.debug("Skip location because its time equals or small than previousKnownLocation = $previousKnownLocation, newCapturedLocationEvent= $newCapturedLocationEvent")
                return@withLock
            }
        }

        // Example: a second and a third consecutive fast fix are dropped, raising the count to 2;
        // a fourth fast fix is accepted because the count is no longer below 2.
        if (skippedRandomLocationCount < skippedRandomLocationMaximumNumber &&
            isItRandomLocationUpdate(previousKnownLocation, newCapturedLocationEvent)
        ) {
            skippedRandomLocationCount++
            return@withLock
        }

        skippedRandomLocationCount = 0

        // Read once before any dispatch in this call; increaseContextIdIfNeeded below gets this
        // same value, even if an IDLE event was dispatched in the meantime.
        val mostRecentPublishedUserMovementActivity =
            Preferences.lastEnteredUserMovementActivity?.second

        // Logic for detecting IDLE state.
        // Update context if needed
        if (mostRecentPublishedUserMovementActivity != null && previousKnownLocation != null) {
            // Can dispatch IDLE_ENTERED and write both location preferences before the speed check
            // below, which may still end the call.
            sendIdleContextSwitchIfNeeded(
                newCapturedLocationEvent,
                previousKnownLocation,
                mostRecentPublishedUserMovementActivity
            )
        }

        // Algorithm for detecting ON_FOOT movement using location speed values
        val lastEnteredMovementActivity = Preferences.lastEnteredUserMovementActivity?.second
        // While in a vehicle or on foot, a fix without speed ends the call: listeners are not
        // notified, the fix is not stored and nothing is published.
        if ((lastEnteredMovementActivity == MovementActivity.IN_VEHICLE_ENTERED ||
                    lastEnteredMovementActivity == MovementActivity.ON_FOOT_ENTERED) &&
            newCapturedLocationEvent.speed == null
        ) {
            Logger.debug("Skip location because the speed is null")
            return@withLock
        } else {
            sendOnFootContextSwitchIfNeeded(newCapturedLocationEvent)
        }

        increaseContextIdIfNeeded(
            previousKnownLocation,
            newCapturedLocationEvent,
            mostRecentPublishedUserMovementActivity
        )

        // Each listener is called in its own try, so an exception in one is logged and the
        // remaining listeners still get the result.
        if (locationResult != null) {
            for (listener in locationListeners) {
                try {
                    listener.onLocationResult(locationResult)
                } catch (exception: Exception) {
                    Logger.error(exception)
                    CrashlyticsManager.logException(exception)
                }
            }
        }

        // Stored before the ticket managers run, so the stored value already holds the new fix
        // while they handle it.
        Preferences.lastKnownLocation = newCapturedLocationEvent

        if (previousKnownLocation != null) {
            Preferences.previousLastKnownLocation = previousKnownLocation
            // Caps secondary movement reporting at 10 seconds while the mutex is held; on timeout
            // the call moves on to tickets and publishing.
            withTimeoutOrNull(10000) {
                reportSecondaryMovement(newCapturedLocationEvent, previousKnownLocation)
            }
        }

        try {
            // Ticket managers are wrapped separately, so a failure there is logged and does not
            // stop the publishing steps below.
            SpeedLimitTicketManager.onLocationUpdated(newCapturedLocationEvent)
        } catch (exception: Exception) {
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
        }

        // Creating ticket for detected harsh events
        previousKnownLocation?.let {
            try {
                HardBrakingTicketManager.onLocationUpdated(
                    newCapturedLocationEvent,
                    previousKnownLocation
                )
                RapidAccelerationTicketManager.onLocationUpdated(
                    newCapturedLocationEvent,
                    previousKnownLocation
                )
            } catch (exception: Exception) {
                Logger.error(exception)
                CrashlyticsManager.logException(exception)
            }
        }

        val lastKnownLocation = Preferences.lastKnownLocation ?: return@withLock
        Logger.debug("Last known location of current user is $lastKnownLocation")

        // The three publishing steps run in their own coroutines on the app scope. The mutex is
        // released when this block returns, without waiting for them.
        app.launch {
            publishLocationWithTimeout(newCapturedLocationEvent, canSkipRunningForegroundService)
        }

        app.launch {
            updateCurrentMemberState(lastKnownLocation)
        }
        app.launch {
            publishLocationChangesToAllCircles(
                newCapturedLocationEvent,
                canSkipRunningForegroundService = canSkipRunningForegroundService
            )
        }
    }

    /**
     * Returns true when the implied travel speed exceeds 250 km/h. Example: 10,000 m in 2 minutes
     * is 10 km over 0.0333 h, about 300 km/h, so the fix is treated as random. A null previous fix
     * never counts as random.
     */
    fun isItRandomLocationUpdate(previousKnownLocation: LocationEvent?, newLocation: LocationEvent): Boolean {
        if (previousKnownLocation == null) {
            return false
        }
        val timeDiffHours =
            (newLocation.date.time - previousKnownLocation.date.time) / 1000f / 3600f
        val distanceInMetres = previousKnownLocation.getDistanceTo(newLocation)
        // Distance is in metres and is divided by 1000 for kilometres; the time is in hours, so
        // the result is in km/h.
        val calculatedSpeed = (distanceInMetres / 1000) / timeDiffHours
        Logger.debug("distanceInKM between last two locations (old - ${previousKnownLocation.serialize()} and new - ${newLocation.serialize()}) = ${distanceInMetres / 1000f}, timeDiffHours = $timeDiffHours, the calculated speed = $calculatedSpeed")

        if (calculatedSpeed > maxSpeedToConsiderRandomLocation) {
            val timelineDate = TimelineManager.getDate()
            CrashlyticsManager.log("Invalid & ignored location update $newLocation at $timelineDate with calculated speed $calculatedSpeed and the previous location was $previousKnownLocation")
            val exception =
                Exception("Invalid & ignored location update because of calculated high speed!")
            // Logged as an informational exception so the dropped fix is recorded without raising
            // an error.
            CrashlyticsManager.logException(InfoReportException(exception))
            Logger.debug("Location update $newLocation ignored because the calculated speed is $calculatedSpeed")
            return true
        }
        return false
    }

    /**
     * Only while idle: when the user has moved further than the remote-config distance between two
     * idle fixes, a new IDLE_ENTERED is dispatched at the new fix's time. Any other activity, or a
     * null argument, does nothing.
     */
    private suspend fun increaseContextIdIfNeeded(
        previousKnownLocation: LocationEvent?,
        newLocation: LocationEvent,
        mostRecentPublishedUserMovementActivity: MovementActivity?
    ) {
        previousKnownLocation ?: return
        mostRecentPublishedUserMovementActivity ?: return
        when (mostRecentPublishedUserMovementActivity) {
            MovementActivity.IDLE_ENTERED -> {
                val distanceInMetres = previousKnownLocation.getDistanceTo(newLocation)

                // Logic for changing IDLE context id.
                if (distanceInMetres > RemoteConfigManager.maxDistanceBetweenTwoIdleLocations) {
                    UserMovementManager.dispatchUserMovementChange(
                        newLocation.date,
                        MovementActivity.IDLE_ENTERED,
                        UserMovementProvider.MANUAL_USING_DISTANCES
                    )
                }
            }
            else -> {
            }
        }
    }


    /**
     * send context-switch if needed
     *
     * @param newCapturedLocationEvent the passed location snapshot update that contains always the current location.
     * @param previousKnownLocation the previous location snapshot update
     * @param mostRecentPublishedUserMovementActivity the moat algorithm extracted user movement state
     * @return true if context-switch event send otherwise false.
     */
    private suspend fun sendIdleContextSwitchIfNeeded(
        newCapturedLocationEvent: LocationEvent,
        previousKnownLocation: LocationEvent,
        mostRecentPublishedUserMovementActivity: MovementActivity
    ): Boolean {
        // Speed is looked at only in the second branch; the 30-minute branch ignores it.
        val speed = newCapturedLocationEvent.speed
        val timeDiffSinceLastLocation =
            newCapturedLocationEvent.date.time - previousKnownLocation.date.time
        if (timeDiffSinceLastLocation > MAX_TIME_ALLOWED_NO_UPDATE_LOCATION) {
            // Example: after a 40-minute gap, a user already idle who moved 800 m (0.8 km, within
            // 1.5) gets no event. The same user after 3 km gets a new IDLE_ENTERED.
            if (mostRecentPublishedUserMovementActivity == MovementActivity.IDLE_ENTERED &&
                previousKnownLocation.getDistanceTo(newCapturedLocationEvent) / 1000f <= maximumPlaceRadius
            ) {
                detectedIdleLocationsNumber = 0
                return false
            }
            detectedIdleLocationsNumber = 0
            UserMovementManager.dispatchUserMovementChange(
                newCapturedLocationEvent.date,
                MovementActivity.IDLE_ENTERED,
                UserMovementProvider.MANUAL_USING_DISTANCES
            )
            // Both preferences are written here as well, so they are already updated when
            // onLocationUpdated later returns early for a null speed.
            Preferences.lastKnownLocation = newCapturedLocationEvent
            Preferences.previousLastKnownLocation = previousKnownLocation
            return true
        }

        // This check runs before the 12 minute rule. A moving fix (speed of 0.5 or more) while not
        // idle therefore never triggers the initial idle event, however long the gap.
        if (mostRecentPublishedUserMovementActivity != MovementActivity.IDLE_ENTERED && speed != null && speed >= 0.5f) {
            detectedIdleLocationsNumber = 0
            return false
        } else if (mostRecentPublishedUserMovementActivity != MovementActivity.IDLE_ENTERED &&
            timeDiffSinceLastLocation > MAX_TIME_ALLOWED_NO_UPDATE_LOCATION_WHEN_TALKING_OR_IN_VEHICLE
        ) {
            detectedIdleLocationsNumber = 0
            UserMovementManager.dispatchUserMovementChange(
                newCapturedLocationEvent.date,
                MovementActivity.IDLE_ENTERED,
                UserMovementProvider.MANUAL_INITIAL_IDLE_EVENT
            )
            Preferences.lastKnownLocation = newCapturedLocationEvent
            Preferences.previousLastKnownLocation = previousKnownLocation
            return true
        } else {
            detectedIdleLocationsNumber = 0
        }
        return false
    }

    /**
     * send on-foot context-switch if needed
     *
     * @param newCapturedLocationEvent the passed location snapshot update that contains always the current location.
     * @return true if context-switch event send otherwise false.
     */
    private suspend fun sendOnFootContextSwitchIfNeeded(newCapturedLocationEvent: LocationEvent): Boolean {
        // A missing speed or no recorded movement activity leaves the counter unchanged.
        val speed = newCapturedLocationEvent.speed ?: return false
        val mostRecentPublishedUserMovement =
            Preferences.lastEnteredUserMovementActivity ?: return false

        // When already on foot, the call returns before the speed band is checked, so the counter
        // is left unchanged.
        if (mostRecentPublishedUserMovement.second == MovementActivity.ON_FOOT_ENTERED) {
            return false
        }

        // Both bounds are exclusive. Example: speeds 2, 3 and 4 in a row make the count 1, 2 and
        // 3, and ON_FOOT_ENTERED is dispatched on the third; a speed of 0.8 between them would
        // reset it to zero.
        return if (speed > detectingOnFootSpeed && speed < 5f) {
            detectedOnFootLocationsNumber++

            // Dispatching ON_FOOT only after enough location updates with on-foot speed were counted.
            if (detectedOnFootLocationsNumber < detectedOnFootLocationsMaxNumber) {
                return false
            }

            UserMovementManager.dispatchUserMovementChange(
                newCapturedLocationEvent.date,
                MovementActivity.ON_FOOT_ENTERED,
                UserMovementProvider.MANUAL_USING_SPEED_VALUE
            )
            resetDetectingOnFootParams()
            return true
        } else {
            resetDetectingOnFootParams()
            false
        }
    }

    /**
     * Only the on-foot counter is reset here; the idle and vehicle counters are left as they are.
     */
    private fun resetDetectingOnFootParams() {
        this.detectedOnFootLocationsNumber = 0
    }

    /**
     * Trying to save the passed location locally into all circles.
     *
     * @param locationEvent the target location snapshot to save locally
     */

    suspend fun saveLocationLocally(locationEvent: LocationEvent) {
        // Requires both a current user and a current circle, although only the user is passed on;
        // the location is saved into every active circle.
        val user = currentUser ?: return
        currentCircle ?: return
        CircleManager.executeOnAllActiveCircles { circle: Circle ->
            saveLocationLocallyToCircle(circle, locationEvent, user)
        }
    }

    /**
     * With refreshLocationFirst, a new fix within 60 seconds of the timeline date is saved and
     * published in place of locationEvent. If none arrives, it falls back to locationEvent.
     * Exceptions from saving or publishing are logged, not thrown.
     */
    suspend fun publishLocationChangesToAllCircles(
        locationEvent: LocationEvent,
        refreshLocationFirst: Boolean = false,
        saveLocally: Boolean = true,
        canSkipRunningForegroundService: Boolean = false
    ) {
        try {
            if (refreshLocationFirst) {
                // building new freshLocationEvent object to make sure that it's the latest location at the time of calling this function.
                val currentDate = TimelineManager.getDate() ?: return


                val location = getCurrentLocation(currentDate, 60)

                val freshLocationEvent = location?.toLocationEvent()
                if (freshLocationEvent != null) {
                    if (saveLocally) {
                        saveLocationLocally(freshLocationEvent)
                    }
                    // Publishing goes to all circles, while saveLocationLocally only saves into
                    // active ones.
                    CircleManager.executeOnAllCircles { circle: Circle ->
                        publishLocationChanges(
                            freshLocationEvent,
                            circle,
                            canSkipRunningForegroundService
                        )
                    }
                    return
                }
            }
            if (saveLocally) {
                saveLocationLocally(locationEvent)
            }
            CircleManager.executeOnAllCircles { circle: Circle ->
                publishLocationChanges(
                    locationEvent,
                    circle,
                    canSkipRunningForegroundService
                )
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun publishLocationChanges(
        locationEvent: LocationEvent,
        circle: Circle,
        canSkipRunningForegroundService: Boolean = false
    ) {
        // Locked circles get nothing; without a current user nothing is sent either.
        if (circle.isLocked()) {
            return
        }
        val user = currentUser ?: return
        val locationEventsDateTimestamp = locationEvent.date.time
        with(locationEvent) {
            // Speed and accuracy go into the payload only when set, so receivers must handle
            // missing keys.
            val optionalData: MutableMap<String, Any?> = mutableMapOf()
            if (speed != null) {
                optionalData["speed"] = speed
            }
            if (locationAccuracy != null) {
                optionalData["locationAccuracy"] = locationAccuracy
            }
            val eventPayload = StreamEvent.createMessageData(
                latLng,
                MQTTEventType.LOCATION_UPDATED,
                optionalData
            )
            // The event time is the fix's own timestamp, not the time it is sent.
            DataStreamSender.send(
                actionName = MQTTEventType.LOCATION_UPDATED.namespace.localBroadcastActionName(),
                targetUserId = user.id,
                circleId = circle.id,
                eventType = MQTTEventType.LOCATION_UPDATED,
                time = locationEventsDateTimestamp,
                contextId = null,
                contextType = null,
                message = eventPayload,
                canSkipRunningForegroundService = canSkipRunningForegroundService
            )
        }
    }

    /**
     * Returns the first fix within maxTimeDifferenceInSeconds of date: first the stored last known
     * location, then the fused last location, then a fresh fix. Example: with a window of 60, a
     * stored fix 45 seconds away is returned; one exactly 60 seconds away is not, because the test
     * is strict.
     */
    suspend fun getNearestLocation(date: Date, maxTimeDifferenceInSeconds: Int): LocationEvent? {
        // Without registered time data it returns null before any source is tried.
        Preferences.lastRegisteredTimeData ?: return null

        val nearestLocationEvent: LocationEvent? =
            Preferences.lastKnownLocation?.takeIf {
                it.date != null && abs(
                    DateUtils.getDateDiff(
                        it.date,
                        date,
                        TimeUnit.SECONDS
                    )
                ) < maxTimeDifferenceInSeconds
            }

        if (nearestLocationEvent != null) {
            return nearestLocationEvent
        } else {
            val lastLocation = getLastLocation()

            if (lastLocation != null) {
                if (lastLocation.UTCTime != null &&
                    abs(
                        DateUtils.getDateDiff(
                            lastLocation.UTCTime!!,
                            date,
                            TimeUnit.SECONDS
                        )
                    ) < maxTimeDifferenceInSeconds
                ) {
                    return lastLocation.toLocationEvent()
                }

            }
        }

        // Permission and service are checked only before asking for a fresh fix; the two cached
        // sources are tried without this check.
        if (!isLocationForegroundPermissionAndLocationServiceEnable()) {
            Logger.debug("Can't get nearest location because the location service or permission is disabled!")
            return null
        }

        val locationSnapshot = getCurrentLocation(date, maxTimeDifferenceInSeconds)

        if (locationSnapshot?.UTCTime != null) {
            return locationSnapshot.toLocationEvent()
        }

        Logger.debug("Location snapshot is null when trying to get location snapshot!")

        return null
    }

    /**
     * Bounds the whole three-step lookup, which can otherwise wait up to 60 seconds for the last
     * location plus 30 for a fresh fix.
     */
    suspend fun getNearestLocationWithTimeout(
        date: Date,
        maxTimeDifferenceInSeconds: Int,
        timeoutMillis: Long
    ): LocationEvent? =
        withTimeoutOrNull(timeoutMillis) {
            getNearestLocation(date, maxTimeDifferenceInSeconds)
        }

    /**
     * Returns null when no fix arrives within 30 seconds.
     */
    suspend fun getCurrentLocation(
        date: Date,
        maxTimeDifferenceInSeconds: Int
    ): Location? {
        return withTimeoutOrNull(30000) {
            fetchCurrentLocation(date, maxTimeDifferenceInSeconds)
        }
    }

    fun addListener(locationListener: LocationListener) {
        locationListeners.add(locationListener)
    }

    fun removeListener(locationListener: LocationListener) {
        if (locationListeners.remove(locationListener)) {
            Logger.debug("Removed listener successfully.")
        } else {
            Logger.debug("Listener removal failed.")
        }
    }

    /**
     * Calls are serialised, and each one waits at most 60 seconds; a timeout returns null.
     */
    suspend fun getLastLocation(): Location? = getLastLocationMutex.withLock {
        withTimeoutOrNull(60000) {
            fetchLastLocation()
        }
    }

    /**
     * Registers the shared PendingIntent for the current request mode and replaces any earlier
     * registration. An unchanged request returns before the sharing check. When sharing is off for
     * every circle, updates are stopped instead.
     */
    suspend fun requestBackgroundLocationUpdates() {
        if (currentUser == null) {
            Logger.error("Current user is null when request background location updates!")
            return
        }

        val locationRequest = PredefinedLocationRequest.mode.getLocationRequest()
        // Relies on LocationRequest equality, so a request with the same parameters is not
        // registered again.
        if (locationRequest == this.locationRequest) return
        val areAllCircleSharingOff = UserManager.isDataSharingOffForAllCircles(currentUser!!)

        if (areAllCircleSharingOff) {
            stopBackgroundLocationUpdates()
            return
        }

        // Removing the old registration first ensures only one request is registered for the
        // PendingIntent.
        stopBackgroundLocationUpdates()
        this.locationRequest = locationRequest

        Logger.debug("location-request mode = ${PredefinedLocationRequest.mode}, location request = $locationRequest")

        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            pendingIntent
        )
    }

    /**
     * Clearing the cached request makes the next requestBackgroundLocationUpdates call register
     * again even if the mode has not changed.
     */
    fun stopBackgroundLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(pendingIntent)
        this.locationRequest = null
    }

    /**
     * Checks location settings against the current mode's request. When they are not met and the
     * failure can be resolved, it shows the system dialog, whose result comes back to the activity
     * under RC_LOCATION_PROVIDER_DIALOG. Other failures are only logged.
     */
    suspend fun showLocationProviderDialog(activity: Activity) {
        if (isProviderDialogShown) return
        try {

            val locationRequest = PredefinedLocationRequest.mode.getLocationRequest()
            val builderLocationRequest = LocationSettingsRequest.Builder().addLocationRequest(
                locationRequest
            )
            // Makes the settings dialog show every time the check fails, rather than letting the
            // system skip it.
            builderLocationRequest.setAlwaysShow(true)
            val client: SettingsClient = LocationServices.getSettingsClient(activity)
            val task: Task<LocationSettingsResponse> =
                client.checkLocationSettings(builderLocationRequest.build())

            val taskResult = task.getCompletedTask()
            if (!taskResult.isSuccessful) {
                val exception = taskResult.exception
                if (exception != null && exception is ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult().

                        exception.startResolutionForResult(
                            activity,
                            RC_LOCATION_PROVIDER_DIALOG
                        )
                        isProviderDialogShown = true
                    } catch (sendEx: IntentSender.SendIntentException) {
                        Logger.error("Couldn't show gps enable dialog.", sendEx)
                    }

                }
            }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(Exception("Error when calling showLocationProviderDialog"))
        }

    }

    /**
     * Inside AddPlaceActivity the negative button reads Cancel and also finishes the activity;
     * elsewhere it reads Dismiss. The positive button opens the system location source settings.
     */
    fun showChangeLocationModeDialog(activity: Activity): MaterialDialog {
        val title = R.string.location_mode_dialog_Title
        val message: Int
        val negativeTextId: Int
        if (activity is AddPlaceActivity) {
            negativeTextId = R.string.cancel
            message = R.string.change_location_mode_message
        } else {
            negativeTextId = R.string.dismiss
            message = R.string.change_location_mode_notification_message
        }

        return DialogManager.show(
            activity,
            title,
            message,
            R.string.settings,
            { materialDialog ->
                try {
                    materialDialog.dismiss()
                    activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }
            },
            negativeTextId,
            { materialDialog ->
                materialDialog.dismiss()
                Toast.makeText(
                    app,
                    "Location high accuracy should be enabled for detect place activities like place entry/exit.",
                    Toast.LENGTH_LONG
                ).show()
                if (activity is AddPlaceActivity) {
                    activity.finish()
                }
            },
            gender = currentUser?.gender
        )
    }

    /**
     * High accuracy here means both the GPS and network providers are enabled; it is false when
     * location is off or the system service is missing.
     */
    suspend fun isLocationModeHighAccuracy(): Boolean {
        val isLocationServiceEnabled = LocationProviderStatusManager.isLocationEnabled()
        if (!isLocationServiceEnabled) return false
        return app.getSystemService(Context.LOCATION_SERVICE)?.let {
            val locationManager = it as android.location.LocationManager
            locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) &&
                    locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)
        } ?: false
    }

    /**
     * True only with location turned on and both foreground and background permission granted.
     */
    fun isLocationForegroundAndBackgroundPermissionAndLocationServiceEnable(): Boolean {
        val isLocationPermissionGranted =
            LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()
        val isLocationServiceEnabled = LocationProviderStatusManager.isLocationEnabled()
        return isLocationPermissionGranted && isLocationServiceEnabled
    }

    fun isLocationForegroundPermissionAndLocationServiceEnable(): Boolean {
        val isLocationPermissionGranted =
            LocationPermissionManager.isLocationForegroundPermissionGranted()
        val isLocationServiceEnabled = LocationProviderStatusManager.isLocationEnabled()
        return isLocationPermissionGranted && isLocationServiceEnabled
    }

    /**
     * True when location is on and either background permission is granted, or foreground
     * permission is granted while the app is in the foreground.
     */
    fun isLocationPermissionAndLocationServiceEnable(): Boolean {
        val isLocationServiceEnabled = LocationProviderStatusManager.isLocationEnabled()
        val locationPermissionGranted =
            LocationPermissionManager.isLocationForegroundPermissionGranted()
        val backgroundLocationPermissionGranted =
            LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()

        return if (isLocationServiceEnabled &&
            ((app.isForegrounded && locationPermissionGranted) || backgroundLocationPermissionGranted)
        )
            true
        else
            false
    }

    /**
     * Runs the request update on the main dispatcher, whatever dispatcher the caller uses.
     */
    suspend fun updateBackgroundLocationUpdatesRequest() = withContext(Dispatchers.Main) {
        requestBackgroundLocationUpdates()
    }

    /**
     * Needs foreground permission and a fix within 30 seconds of the timeline date. The fix is
     * already fresh, so it is published without another refresh, and the raw Location is returned.
     */
    suspend fun updateLocationWhenAppIsForeground(): Location? {
        if (!LocationPermissionManager.isLocationForegroundPermissionGranted()) return null
        val currentDate = TimelineManager.getDate() ?: return null
        val currentLocation = getCurrentLocation(currentDate, 30) ?: return null
        val locationEvent = currentLocation.toLocationEvent()
        locationEvent ?: return null
        publishLocationChangesToAllCircles(
            locationEvent,
            refreshLocationFirst = false,
            saveLocally = true, canSkipRunningForegroundService = false
        )
        return currentLocation
    }
}
