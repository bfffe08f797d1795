/*
 * Keeps each member's state rows in the local database and publishes this device's own state to
 * its circles. Location events enter through updateStateLocation, which checks that the event is
 * newer, then copies time, speed and position into the row. It then fills in place name and
 * address from a marked circle place, a cached nearby address, or a fresh lookup. Incoming stream
 * events are handed to MemberStateEventHandler on background coroutines. upstreamLastState runs
 * battery, location, sharing, power, wifi and permission publishing in a fixed order, throttled by
 * a shared timestamp. The mutexes and the single listener slot are object-wide state.
 */
package net.obvolio.familytracker.api.manager

import android.app.Activity
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.app.data.database.entity.MemberState
import net.obvolio.familytracker.app.enums.LocationRequester
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.manager.BatteryStateManager
import net.obvolio.familytracker.app.manager.CachedLocationAddressManager
import net.obvolio.familytracker.app.manager.DataSharingStateManager
import net.obvolio.familytracker.app.manager.LocationPermissionManager
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.app.manager.LocationSharingStateManager
import net.obvolio.familytracker.app.manager.PermissionManager
import net.obvolio.familytracker.app.manager.SmartPowerManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.manager.UserMovementManager
import net.obvolio.familytracker.app.manager.UserMovementProvider
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.callback.ReceivedEventFromNonCurrentCircleListener
import net.obvolio.familytracker.extension.distanceTo
import net.obvolio.familytracker.extension.getLocationAddress
import net.obvolio.familytracker.extension.getPlaceIfExists
import net.obvolio.familytracker.extension.toLocationEvent
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger

@Suppress("UNUSED_PARAMETER", "unused", "ConstantConditionIf")
object MemberStateManager {
    /**
     * Passed as maxTimeDifferenceInSeconds when upstreamLastState asks LocationManager for a
     * current location. If no location within that window comes back, it falls back to
     * LocationManager.getLastLocation().
     */
    const val MAX_SECONDS_DIFFERENCE_TO_ACCEPT_SNAPSHOT_LOCATION = 30

    const val MINIMUM_TIME_DIFF_BETWEEN_TWO_RECEIVED_EVENTS = 10

    // while walking, the member must have moved more than these meters for a newly fetched address to be cached
    const val MINIMUM_DISTANCE_BETWEEN_WALK_ADDRESSES_METERS = 300

    // while driving, the member must have moved more than these meters for a newly fetched address to be cached
    const val MINIMUM_DISTANCE_BETWEEN_DRIVE_ADDRESSES_METERS = 1000

    // while idle, the member must have moved more than these meters for a newly fetched address to be cached
    const val MINIMUM_DISTANCE_BETWEEN_IDLE_ADDRESSES_METERS = 200

    /**
     * A single listener slot: adding a listener replaces the previous one, and removing clears the
     * slot to null.
     */
    internal var receivedEventFromNonCurrentCircleListener: ReceivedEventFromNonCurrentCircleListener? = null

    internal val updateLocationAddressMutex = Mutex()

    internal val eventsReceivingHandlingMutex = Mutex()
    /**
     * Held by update() so that only one local change to a member state is applied at a time.
     */
    private val eventsUpdateLocalChangesMutex = Mutex()
    /**
     * Time of the last upstreamLastState run that was not skipped. With the 30 second limit, a run
     * at t=0s followed by a call at t=20s returns early (20 < 30). A call at t=31s proceeds and
     * becomes the new reference.
     */
    private var lastTimeOfCallingUpstreamLastData: Date? = null
    private const val PREVENT_UPSTREAM_LAST_STATE_IF_CALLED_MULTI_TIMES_IN_LESS_THAN_SECONDS = 30


    /**
     * Reads every stored member state, across all users and circles, in one suspend call to the
     * DAO.
     */
    suspend fun getMemberStatesAllImmediately(): List<MemberState> {
        return AppDatabase.instance.memberStateDao().allImmediately()
    }


    /**
     * Returns null when there is no current user or no current circle; otherwise looks up the row
     * for that user and circle pair.
     */
    suspend fun getCurrentMemberState(): MemberState? {
        val user = currentUser ?: return null
        val circle = currentCircle ?: return null
        return getBy(user.id, circle.id)
    }

    suspend fun getBy(userId: String, circleId: String): MemberState? {
        return AppDatabase.instance.memberStateDao().getBy(userId, circleId)
    }

    /**
     * Each item the receiver delivers gets its own coroutine in the app scope on
     * Dispatchers.Default, so the receiver callback never waits for handling. Nothing here orders
     * one handler relative to another.
     */
    fun registerStreamReceiver(dataStreamReceiver: DataStreamReceiver, activity: Activity) {
        dataStreamReceiver.register(activity) {
            app.launch(context = Dispatchers.Default) {
                MemberStateEventHandler(it).handle()
            }
        }
    }


    /**
     * Update live location and properties that may change with it, like speed, location name and address.
     */
    suspend fun updateStateLocation(
        memberState: MemberState? = null, locationEvent: LocationEvent, userId: String? = null,
        circleId: String? = null, saveInDB: Boolean = true
    ): MemberState? {
        // The previous position must be read here, before the same object is overwritten below.
        // When the state is loaded by ids instead of passed in, previousLocation stays null and no
        // distance limit applies to caching.
        val oldMemberState = memberState
        val previousLocation = oldMemberState?.lastKnownLocation

        // The passed state wins; otherwise both ids are needed for a database lookup. A missing id
        // or a missing row returns null without saving anything.
        val memberState = memberState ?: (if (userId != null && circleId != null) {
            AppDatabase.instance.memberStateDao().getBy(userId, circleId)
        } else return null) ?: return null


        // if passed locationEvent is older than current location of member, never update anything
        if (memberState.lastLocationUpdateTime != null && locationEvent.date.time <= memberState.lastLocationUpdateTime!!) return memberState


        // These writes change the caller's object even when saveInDB is false.
        memberState.lastLocationUpdateTime = locationEvent.date.time
        memberState.speed = locationEvent.speed
        memberState.lastKnownLocation = locationEvent.latLng


        // While the app is in the background, place name and address are cleared instead of
        // resolved, so no address lookup happens.
        if (!app.isForegrounded) {
            memberState.placeName = null
            memberState.placeAddress = null
        } else {
            var markedPlaceFound = false
            val circle = CircleManager.getCircle(memberState.circleId)
            if (circle != null) {
                // A marked place of the member's circle takes precedence over any address lookup;
                // its name and address are used as they are.
                val place = locationEvent.latLng.getPlaceIfExists(circle)
                if (place != null) {
                    markedPlaceFound = true
                    memberState.placeName = place.name
                    memberState.placeAddress = place.address
                }
            }

            if (!markedPlaceFound) {
                // Looks for an address already cached near the new point, using the member's
                // movement activity, before fetching a new one.
                var locationAddress = CachedLocationAddressManager.getLocationAddressNearby(
                    locationEvent.latLng, memberState.movementActivity
                )
                if (locationAddress == null) {
                    locationAddress = try {
                        var shouldBeCached = true
                        var requester = LocationRequester.DEFAULT

                        val oldLocation = previousLocation
                        // The distance limit on caching applies only when the previous position
                        // exists and has a cached address nearby. Otherwise shouldBeCached stays
                        // true.
                        if (oldLocation != null) {
                            val oldLocationAddress = CachedLocationAddressManager.getLocationAddressNearby(oldLocation, memberState.movementActivity)
                            if (oldLocationAddress != null) {
                                val distance = locationEvent.latLng.distanceTo(oldLocation)

                                // Thresholds: 200 m for null, IDLE_ENTERED and other activities,
                                // 300 m on foot, 1000 m in a vehicle. For example, a 600 m move is
                                // cached on foot (600 > 300) but not in a vehicle (600 ≤ 1000).
                                // IDLE_ENTERED and the else branch also switch the requester to
                                // DRAWER_IDLE, while null keeps DEFAULT.
                                when (memberState.movementActivity) {
                                    null -> {
                                        shouldBeCached = shouldBeCached && distance > MINIMUM_DISTANCE_BETWEEN_IDLE_ADDRESSES_METERS
                                    }
                                    MovementActivity.IDLE_ENTERED -> {
                                        requester = LocationRequester.DRAWER_IDLE
                                        shouldBeCached = shouldBeCached && distance > MINIMUM_DISTANCE_BETWEEN_IDLE_ADDRESSES_METERS
                                    }
                                    MovementActivity.ON_FOOT_ENTERED -> {
                                        shouldBeCached = shouldBeCached && distance > MINIMUM_DISTANCE_BETWEEN_WALK_ADDRESSES_METERS
                                    }
                                    MovementActivity.IN_VEHICLE_ENTERED -> {
                                        shouldBeCached =
                                            shouldBeCached && distance > MINIMUM_DISTANCE_BETWEEN_DRIVE_ADDRESSES_METERS
                                    }
                                    else -> {
                                        requester = LocationRequester.DRAWER_IDLE
                                        shouldBeCached = shouldBeCached && distance > MINIMUM_DISTANCE_BETWEEN_IDLE_ADDRESSES_METERS
                                    }
                                }
                            }
                        }

                        Logger.debug("gonna cache location? = $shouldBeCached for user ${memberState.userId} movement activity = ${memberState.movementActivity}")
                        // The address is fetched either way; shouldBeCached only decides whether
                        // it is kept for later nearby lookups. Any exception is logged and yields
                        // a null address.
                        locationEvent.latLng.getLocationAddress(requester, shouldBeCached)
                    } catch (e: Exception) {
                        CrashlyticsManager.logException(
                            Exception("Couldn't upsert location address", e)
                        )
                        null
                    }
                }

                // A null address, whether from a failed or empty lookup, clears both place fields.
                memberState.placeName = locationAddress?.mainAreaName
                memberState.placeAddress = locationAddress?.fullAddress
            }
        }

        // With saveInDB false, the updated object is returned without being written.
        if (!saveInDB) return memberState
        AppDatabase.instance.memberStateDao().upsert(memberState)
        return memberState
    }


    internal suspend fun updateStateLocationAddress(
        memberState: MemberState? = null, locationEvent: LocationEvent, userId: String? = null,
        circleId: String? = null, saveInDB: Boolean = true
    ): MemberState? {
        // Does the same place and address resolution as updateStateLocation, but leaves time,
        // speed and position alone and does not reject older events.
        val oldMemberState = memberState

        val memberState = memberState ?: (if (userId != null && circleId != null) {
            AppDatabase.instance.memberStateDao().getBy(userId, circleId)
        } else return null) ?: return null

        if (!app.isForegrounded) {
            memberState.placeName = null
            memberState.placeAddress = null
        } else {
            var markedPlaceFound = false
            val circle = CircleManager.getCircle(memberState.circleId)
            if (circle != null) {
                val place = locationEvent.latLng.getPlaceIfExists(circle)
                if (place != null) {
                    markedPlaceFound = true
                    memberState.placeName = place.name
                    memberState.placeAddress = place.address
                }
            }

            if (!markedPlaceFound) {
                var locationAddress = CachedLocationAddressManager.getLocationAddressNearby(
                    locationEvent.latLng, memberState.movementActivity
                )
                if (locationAddress == null) {
                    locationAddress = try {
                        var shouldBeCached = true
                        var requester = LocationRequester.DEFAULT

                        // Nothing in this method overwrites lastKnownLocation, so this is the
                        // member's stored position. The distance limits measure from that position
                        // to the event's point.
                        val oldLocation = oldMemberState?.lastKnownLocation
                        if (oldLocation != null) {
                            val oldLocationAddress = CachedLocationAddressManager.getLocationAddressNearby(oldLocation, memberState.movementActivity)
                            if (oldLocationAddress != null) {
                                val distance = locationEvent.latLng.distanceTo(oldLocation)

                                when (memberState.movementActivity) {
                                    null -> {
                                        shouldBeCached = shouldBeCached && distance > MINIMUM_DISTANCE_BETWEEN_IDLE_ADDRESSES_METERS
                                    }
                                    MovementActivity.IDLE_ENTERED -> {
                                        requester = LocationRequester.DRAWER_IDLE
                                        shouldBeCached = shouldBeCached && distance > MINIMUM_DISTANCE_BETWEEN_IDLE_ADDRESSES_METERS
                                    }
                                    MovementActivity.ON_FOOT_ENTERED -> {
                                        shouldBeCached = shouldBeCached && distance > MINIMUM_DISTANCE_BETWEEN_WALK_ADDRESSES_METERS
                                    }
                                    MovementActivity.IN_VEHICLE_ENTERED -> {
                                        shouldBeCached =
                                            shouldBeCached && distance > MINIMUM_DISTANCE_BETWEEN_DRIVE_ADDRESSES_METERS
                                    }
                                    else -> {
                                        requester = LocationRequester.DRAWER_IDLE
                                        shouldBeCached = shouldBeCached && distance > MINIMUM_DISTANCE_BETWEEN_IDLE_ADDRESSES_METERS
                                    }
                                }
                            }
                        }

                        Logger.debug("gonna cache location? = $shouldBeCached for user ${memberState.userId} movement activity = ${memberState.movementActivity}")
                        locationEvent.latLng.getLocationAddress(requester, shouldBeCached)
                    } catch (e: Exception) {
                        CrashlyticsManager.logException(
                            Exception("Couldn't upsert location address", e)
                        )
                        null
                    }
                }

                memberState.placeName = locationAddress?.mainAreaName
                memberState.placeAddress = locationAddress?.fullAddress
            }
        }

        if (!saveInDB) return memberState
        AppDatabase.instance.memberStateDao().upsert(memberState)
        return memberState
    }

    // applies local changes to the member state one at a time, giving up after 10 seconds
    suspend fun update(
        userId: String,
        circleId: String,

        systemLocationSharingEnabled: Boolean? = null,
        locationPermissionEnabled: Boolean? = null,
        dataSharingEnabled: Boolean? = null,

        batteryLevel: Int? = null,
        batteryCharging: Boolean? = null,
        updateTime: Long = TimelineManager.getDate()!!.time,

        updateLocationTime: Long? = null,

        movementActivity: MovementActivity? = null,

        signedIn: Boolean? = null,

        batterySaverModeEnabled: Boolean? = null,
        wifiEnabled: Boolean? = null,
        physicalActivityPermissionEnabled: Boolean? = null,
        batteryOptimizationEnabled: Boolean? = null
    ): MemberState? {

        // Time spent waiting for the lock is not part of the 10 second limit, and callers queue
        // behind a slow update. A null result means either a timeout or a null result from
        // updateMemberState. The default updateTime is taken from TimelineManager.getDate() at
        // call time and throws if that date is null.
        eventsUpdateLocalChangesMutex.withLock {
            return withTimeoutOrNull(10_000) {
                updateMemberState(
                    userId, circleId, systemLocationSharingEnabled, locationPermissionEnabled,
                    dataSharingEnabled, batteryLevel, batteryCharging, movementActivity, signedIn,
                    updateTime, updateLocationTime, batterySaverModeEnabled, wifiEnabled,
                    physicalActivityPermissionEnabled, batteryOptimizationEnabled
                )
            }
        }
    }

    /**
     * Publishes the current device state (battery, location, location and data sharing, battery saver,
     * wifi, physical activity permission and battery optimization) to the circles.
     * Calls made less than PREVENT_UPSTREAM_LAST_STATE_IF_CALLED_MULTI_TIMES_IN_LESS_THAN_SECONDS seconds
     * after the previous one are skipped unless forcePublish is set.
     */
    suspend fun upstreamLastState(
        forcePublish: Boolean = false,
        publishNewLocation: Boolean = false,
        publishBatteryState: Boolean = true,
        publishLocationSharing: Boolean = true,
        publishDataSharing: Boolean = true,
        publishBatterySaverModeState: Boolean = true,
        publishWifiState: Boolean = true,
        publishPhysicalActivityPermission: Boolean = true,
        publishBatteryOptimizationState: Boolean = true,
        canSkipRunningForegroundService: Boolean = false
    ) {
        val currentDate = TimelineManager.getDate()

        // Returning here happens before the throttle timestamp is set, so the next call is not
        // throttled by this one.
        if (currentDate == null) {
            Logger.error("Can't upstream last state because current date (TimelineManager.getDate()) is null!")
            return
        }

        try {
            // If the current user or circle can't be initialized, the method returns without
            // publishing and without touching the throttle timestamp.
            if (currentUser == null || currentCircle == null) {
                if (!UserManager.initializeCurrentUserAndCircle()) {
                    return
                }
            }

            if (lastTimeOfCallingUpstreamLastData != null && !forcePublish) {
                if (DateUtils.getDateDiff(
                        lastTimeOfCallingUpstreamLastData!!,
                        currentDate,
                        TimeUnit.SECONDS
                    ) < PREVENT_UPSTREAM_LAST_STATE_IF_CALLED_MULTI_TIMES_IN_LESS_THAN_SECONDS
                ) {
                   return
                }
            }

            // The timestamp is set before any publishing step, so a run that fails partway still
            // throttles calls in the next 30 seconds.
            lastTimeOfCallingUpstreamLastData = currentDate

            if (publishBatteryState == true) {
                BatteryStateManager.checkAndUpdateBatteryStatus(canSkipRunningForegroundService)
                delay(50)
            }

            if (publishNewLocation == true) {
                // Falls back to the stored last location when the location provider is off. It
                // also does so when the pair "app foregrounded with foreground permission" does
                // not hold and there is no background permission either. For example, a
                // backgrounded app with only foreground permission takes the fallback.
                if (!LocationProviderStatusManager.isLocationEnabled() || ((!app.isForegrounded || !LocationPermissionManager.isLocationForegroundPermissionGranted())
                            && !LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted())
                ) {
                    upstreamLastKnowLocation()
                } else {
                    // The foreground service is started before the location request, with a flag
                    // that is true when the app is in the background.
                    MQTTForegroundService.start(!app.isForegrounded)
                    var currentLocation = LocationManager.getCurrentLocation(currentDate, maxTimeDifferenceInSeconds = MAX_SECONDS_DIFFERENCE_TO_ACCEPT_SNAPSHOT_LOCATION)

                    Logger.debug("Result of getLocationSnapshot inside upstreamLastState = $currentLocation")

                    // If no fresh snapshot arrives in the 30 second window, the last known
                    // location is tried. If that also gives no event, the stored preference
                    // location is republished instead.
                    if (currentLocation == null) {
                        currentLocation = LocationManager.getLastLocation()
                    }

                    val currentLocationEvent = currentLocation?.toLocationEvent()
                    if (currentLocationEvent == null) {
                        upstreamLastKnowLocation()
                    } else {
                        // When no movement activity has ever been recorded, an initial idle entry
                        // is dispatched at the location's date before the location update. A
                        // failure there is logged and does not stop the update.
                        if (Preferences.lastEnteredUserMovementActivity == null) {
                            try {
                                UserMovementManager.dispatchUserMovementChange(
                                    currentLocationEvent.date, MovementActivity.IDLE_ENTERED,
                                    UserMovementProvider.MANUAL_INITIAL_IDLE_EVENT
                                )
                            } catch (ex: Exception) {
                                Logger.error(ex)
                            }
                        }

                        // The new location event goes to LocationManager; the second argument is
                        // passed as null.
                        LocationManager.onLocationUpdated(currentLocationEvent, null, canSkipRunningForegroundService)
                    }
                }
            }

            if (publishLocationSharing == true) {
                val locationProviderEnabled = LocationProviderStatusManager.isLocationEnabled()
                val locationPermissionEnabled =
                    LocationSharingStateManager.isLocationPermissionEnabled

                // If the permission state is unknown (null), this block is skipped entirely,
                // including storing the provider state.
                if (locationPermissionEnabled != null) {
                    // Each active circle gets the member sharing update for the current user
                    // before the change is published to all circles.
                    currentUser?.let { user ->
                        CircleManager.executeOnAllActiveCircles(
                            { circle -> MemberSharingStateUpdater(user, locationProviderEnabled)(circle) }
                        )
                    }
                    Preferences.locationProviderEnabled = locationProviderEnabled
                    LocationSharingStateManager.publishLocationSharingChangesToAllCircles(
                        locationProviderEnabled, locationPermissionEnabled, canSkipRunningForegroundService
                    )
                    // Most publishing steps end with a short pause: 50 ms after battery and 100 ms
                    // after these steps. The last two steps have none.
                    delay(100)
                }
            }

            if (publishDataSharing == true) {
                // dataSharing -> default
                DataSharingStateManager.publishDataSharingChangeToAllCircles(
                    canSkipRunningForegroundService = canSkipRunningForegroundService
                )
                delay(100)
            }

            if (publishBatterySaverModeState == true) {
                // The power-save mode is read fresh from the system and passed on as the current
                // value.
                val batterySaverModeActivated = SmartPowerManager.isPowerSaveMode(app)
                SmartPowerManager.onPowerSaveModeChange(batterySaverModeActivated, canSkipRunningForegroundService)
                delay(100)
            }

            if (publishWifiState == true) {
                // Wifi state is read at this moment and reported through the same change path that
                // wifi events use.
                val wifiActivated = WifiStateManager.isWifiEnabled()
                WifiStateManager.onWifiStateChanged(wifiActivated, canSkipRunningForegroundService)
                delay(100)
            }

            if (publishPhysicalActivityPermission == true)
                // Passes true as the first argument.
                PermissionManager.checkActivityRecognitionPermissionAndUpdateIfNeeded(
                    true, canSkipRunningForegroundService
                )

            if (publishBatteryOptimizationState == true)
                // Battery optimization is the last step; the called method decides whether
                // anything needs to be published.
                SmartPowerManager.publishBatteryOptimizationSateIfNeeded(canSkipRunningForegroundService)
        } catch (ex: Exception) {
            // An exception in any step stops the remaining steps. It is logged locally and sent to
            // Crashlytics wrapped in a new Exception.
            Logger.error(ex)
            CrashlyticsManager.logException(Exception(ex))
        }
    }

    /**
     * Does nothing when no location is stored or the current date is null. A location stored 22
     * hours ago is republished; one stored 24 hours ago is not.
     */
    private suspend fun upstreamLastKnowLocation() {
        Preferences.lastKnownLocation?.let {
            val currentDate = TimelineManager.getDate() ?: return
            // A stored location older than 23 hours is not republished. The function returns
            // without sending anything.
            if (currentDate.time - it.date.time > 23 * Constants.oneHourInMillis) return

            // Shifted one second later so its time is strictly after the stored one;
            // updateStateLocation in this object ignores events whose time is not after the
            // member's last update time.
            val locationEvent = LocationEvent(
                Date(it.date.time + Constants.oneSecondInMillis), it.latLng, it.speed, it.locationAccuracy
            )

            // Goes through the same LocationManager entry point as live locations, with the second
            // argument null.
            LocationManager.onLocationUpdated(locationEvent, null)
        }
    }

    fun upstreamLastLocation() {
        // Fire-and-forget: the job runs in the app scope and this call returns at once.
        app.launch { upstreamLastLocationJob() }
    }


    fun addReceivedEventFromNonCurrentCircleListener(
        receivedEventFromNonCurrentCircleListener: ReceivedEventFromNonCurrentCircleListener
    ) {
        // Replaces any listener already set; only one can be registered at a time.
        this.receivedEventFromNonCurrentCircleListener = receivedEventFromNonCurrentCircleListener
    }

    fun removeReceivedEventFromNonCurrentCircleListener() {
        // Clears the slot whatever listener is held, so callers should remove only the listener
        // they added.
        this.receivedEventFromNonCurrentCircleListener = null
    }
}
