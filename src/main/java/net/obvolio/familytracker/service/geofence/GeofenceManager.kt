/*
 * Registers circular place geofences with the Play services geofencing client and turns their
 * enter and exit transitions into place events sent through DataStreamSender. Native transitions
 * arrive as broadcasts handled by nativeGeofenceTriggered, which maps geofence request IDs back to
 * stored places and passes them to the per-place publisher. A second, manual path counts location
 * updates outside an entered place and publishes an exit under the manual provider. Both paths
 * meet in one mutex-guarded publisher, which waits, rechecks a fresh location and consults the set
 * of entered place ids in Preferences before sending. That set, the per-place countdown before a
 * manual exit, and the last geofence update time are the state shared across calls.
 */
package net.obvolio.familytracker.service.geofence

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import kotlin.math.absoluteValue
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamSender
import net.obvolio.familytracker.broadcastreceiver.GeofenceBroadcastReceiver
import net.obvolio.familytracker.extension.bounds
import net.obvolio.familytracker.extension.distanceTo
import net.obvolio.familytracker.extension.isInPlace
import net.obvolio.familytracker.extension.isTaskSuccessful
import net.obvolio.familytracker.extension.latLng
import net.obvolio.familytracker.extension.toLocationEvent
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.StreamEvent
import net.obvolio.familytracker.util.GeofenceErrorMessages
import net.obvolio.familytracker.util.Logger

@SuppressLint("MissingPermission")
object GeofenceManager {

    /**
     * Created on first use from the app context, so Play services is only touched once a geofence
     * is added or removed.
     */
    private val geofencingClient: GeofencingClient by lazy {
        LocationServices.getGeofencingClient(app)
    }
    /**
     * 0 sets none of the initial-trigger flags, so registering a geofence around the device's
     * current position fires no immediate enter; transitions come only from later movement.
     */
    private const val NO_INITIAL_TRIGGER = 0

    /**
     * From Android 12 a PendingIntent must state its mutability; it is made mutable because the
     * geofencing service fills the transition data into the intent it delivers.
     */
    val pendingIntentFlag =
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            else -> PendingIntent.FLAG_UPDATE_CURRENT
        }

    /**
     * One shared broadcast intent with request code 0 serves every geofence; removeGeofences
     * relies on it being the same intent to remove all of them at once.
     */
    private val geofencePendingIntent: PendingIntent by lazy {
        val intent = Intent(app, GeofenceBroadcastReceiver::class.java)
        intent.action = GeofenceBroadcastReceiver.ACTION_GEOFENCE_UPDATES
        PendingIntent.getBroadcast(
            app,
            0,
            intent,
            pendingIntentFlag
        )
    }

    // a fresh builder per request, so the request holds only the given geofence
    private fun initializeGeofencingRequest(geofence: Geofence): GeofencingRequest =
        GeofencingRequest.Builder().also { builder ->
            builder.setInitialTrigger(NO_INITIAL_TRIGGER)
            builder.addGeofence(geofence)
        }.build()

    private const val GEOFENCE_REQUIRES_UPDATE_TIME =
        3 * 60 * 1000
    const val PROVIDER_SYSTEM = "system"
    const val PROVIDER_MANUAL = "manual"
    /**
     * 15000 ms, waited inside the publish lock before a transition is rechecked against a fresh
     * location.
     */
    private const val DELAY_BEFORE_PUBLISH_DURING_WALK_OR_DRIVE =
        15 * 1000L
    const val KEY_PROVIDER = "provider"
    /**
     * Start value of a place's countdown for a manual exit; with 2 the exit is reported on the
     * fourth consecutive update outside the place, counting the update that started it (see
     * canPublishPlaceExitManually).
     */
    const val UPDATES_BEFORE_PUBLISHING_MANUAL_EXIT = 2
    /**
     * Compared with distanceTo between the place coordinates and the new location; beyond it a
     * finished manual exit countdown is dropped rather than published.
     */
    private const val MAXIMUM_DISTANCE_ALLOWED_BETWEEN_PLACE_AND_NEW_LOCATION_FOR_DETECT_PLACE_EXIT_MANUAL =
        5000

    /**
     * Returns true only when the permission and service checks pass and the client reports
     * success; every other outcome yields false and is logged, with reported and thrown failures
     * also sent to Crashlytics.
     */
    suspend fun addGeofence(geofence: Geofence): Boolean {
        try {
            // Foreground and background location permission, an enabled location service and
            // high-accuracy mode are all required; otherwise nothing is registered.
            if (!LocationManager.isLocationForegroundAndBackgroundPermissionAndLocationServiceEnable() || !LocationManager.isLocationModeHighAccuracy()) {
                Logger.debug("Can't add place geofence because location permission off or location service off off location mode is not high accuracy")
                return false
            }
            val result = geofencingClient.addGeofences(
                initializeGeofencingRequest(
                    geofence
                ),
                geofencePendingIntent
            )
            if (result.isTaskSuccessful()) {
                Logger.debug("${geofence.requestId} has been added successfully")
                return true
            } else {
                // The task's exception is turned into readable text and wrapped with the request
                // ID, so the logged error names the geofence.
                val errorMessage =
                    GeofenceErrorMessages.getErrorString(app, result.exception)
                val exception = Exception(
                    "${geofence.requestId} couldn't be added. -> $errorMessage",
                    result.exception
                )
                Logger.error(exception)
                CrashlyticsManager.logException(exception)
            }
        } catch (exception: Exception) {
            Logger.error(exception)
            CrashlyticsManager.logException(Exception("Error when calling addGeofence", exception))
        }
        return false
    }

    /**
     * Removes every geofence registered with the shared pending intent; a reported failure or a
     * thrown exception is only logged and gives false.
     */
    suspend fun removeGeofences(): Boolean {
        try {
            val result = geofencingClient.removeGeofences(geofencePendingIntent)
            if (result.isTaskSuccessful()) {
                Logger.debug("Removed geofences by pending intent.")
                return true
            } else {
                val errorMessage =
                    GeofenceErrorMessages.getErrorString(app, result.exception)
                Logger.error("Could not remove geofences by pending intent. -> $errorMessage")
            }
        } catch (exception: Exception) {
            Logger.error(exception)
        }
        return false
    }

    /**
     * Removes the single geofence whose request ID is the place id, the same ID that
     * addPlaceGeofence registers.
     */
    suspend fun removeGeofence(place: Place): Boolean {
        try {
            val result = geofencingClient.removeGeofences(listOf(place.id))
            if (result.isTaskSuccessful()) {
                Logger.debug("Geofence of ${place.name} has been removed successfully.")
                return true
            } else {
                val errorMessage =
                    GeofenceErrorMessages.getErrorString(app, result.exception)
                Logger.error("Geofence of ${place.name} couldn't be removed. -> $errorMessage")
            }
        } catch (exception: Exception) {
            Logger.error(exception)
        }
        return false
    }

    /**
     * Builds a never-expiring enter-and-exit geofence centred on the place; the pair returns the
     * geofence even when registration failed, and its second value tells whether it succeeded.
     */
    suspend fun addPlaceGeofence(place: Place): Pair<Geofence, Boolean> {
        val geofence = Geofence.Builder()
            .setRequestId(place.id)
            .setCircularRegion(
                place.coordinates.latitude,
                place.coordinates.longitude,
                place.radius.toFloat().absoluteValue //radius can't be negative
            )
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
            .build()
        val result = addGeofence(geofence)
        return geofence to result
    }

    /**
     * Returns at once; the work runs in a coroutine launched on app. Removal comes first so stale
     * registrations stop firing, then each place is added anew.
     */
    fun refreshPlacesGeofences(places: List<Place>) {
        Logger.debug("Gonna refresh all places' geofences.")
        app.launch {
            var geofencesRefreshed = true
            val geofencesWereRemoved = removeGeofences()
            if (!geofencesWereRemoved) { // fall back to removing the geofences one by one
                places.forEach {
                    removeGeofence(it)
                }
            }
            places.forEach { place ->
                val result = addPlaceGeofence(place)
                if (!result.second) {
                    geofencesRefreshed = false
                }
            }
            // True only if every add succeeded; removal failures don't count, and an empty list
            // leaves it true.
            Preferences.hasGeofences = geofencesRefreshed
        }
    }

    /**
     * Manual path for exits the system geofence may not report: each place in the entered set runs
     * through the countdown in canPublishPlaceExitManually, and a place whose countdown finishes
     * is either forgotten or published as an exit.
     */
    suspend fun publishManualGeofenceTransitionOutIfNeeded(locationEvent: LocationEvent) {
        coroutineScope {
            try {
                // Ids that PlacesManager no longer resolves are skipped here, so their stored
                // entries are left untouched.
                val lastEnteredPlaces =
                    Preferences.transitionedInEventsPlacesIds.mapNotNull { placeId ->
                        PlacesManager.getPlaceImmediately(placeId)
                    }
                Logger.debug("Last entered places when checking place.exited manually are: $lastEnteredPlaces")
                lastEnteredPlaces.forEach { place ->
                    if (canPublishPlaceExitManually(place, locationEvent.latLng)) {
                        // Example: a place 7000 away from the update gets its id and countdown
                        // removed with no event, while at 300 away the exit goes to the locked
                        // publisher with the manual provider.
                        if (place.coordinates.distanceTo(locationEvent.latLng) > MAXIMUM_DISTANCE_ALLOWED_BETWEEN_PLACE_AND_NEW_LOCATION_FOR_DETECT_PLACE_EXIT_MANUAL) {
                            // too far away from the place: drop its state instead of publishing an exit
                            Preferences.removeTransitionedInEventPlaceId(place.id)
                            Preferences.removeLocationUpdatesTillPublishingManualPlaceExit(place)
                        } else {
                            publishGeofenceTransitionChanges(
                                GeofenceTransition.GEOFENCE_EXIT,
                                place,
                                locationEvent,
                                PROVIDER_MANUAL
                            )
                        }
                    }
                }
            } catch (exception: Exception) {
                // Any failure stops the remaining places for this update and is logged and
                // reported, not rethrown.
                Logger.error("Error publishing manual geofence transition, cause -> ", exception)
                CrashlyticsManager.log("Error publishing manual geofence transition.")
                CrashlyticsManager.logException(exception)
            }
        }
    }

    /**
     * Returns at once; publishing, which can wait 15 s per place behind the mutex, runs in a
     * coroutine launched on app.
     */
    fun onGeofenceTriggered(
        transition: GeofenceTransition,
        places: List<Place>,
        geofencingEvent: GeofencingEvent
    ) {
        app.launch { publishGeofenceTransitionChanges(transition, places, geofencingEvent) }
    }

    /**
     * [GeofenceTransition.UN_KNOWN] not supported here.
     *
     * Each transition is delayed and then checked against a fresh location; it is not
     * published when that location contradicts the transition.
     */
    private suspend fun publishGeofenceTransitionChanges(
        transition: GeofenceTransition,
        places: List<Place>,
        geofencingEvent: GeofencingEvent
    ) {
        try {
            // With no triggering location, or one that toLocationEvent can't convert, nothing is
            // published for any place.
            val currentLocation = geofencingEvent.triggeringLocation ?: return
            val locationEvent = currentLocation.toLocationEvent() ?: return
            // Places are handled in order and each takes the mutex in turn, so three places take
            // at least 45 s.
            places.forEach { place ->
                publishGeofenceTransitionChanges(
                    transition,
                    place,
                    locationEvent,
                    PROVIDER_SYSTEM
                )
            }
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }

    /**
     * Serializes publishing so the delay, the read of the entered set and its update happen for
     * one place at a time; without it an enter and an exit could both pass the entered-set checks
     * before either is recorded.
     */
    private val publishGeofenceTransitionMutex = Mutex()

    private suspend fun publishGeofenceTransitionChanges(
        transition: GeofenceTransition,
        place: Place,
        locationEvent: LocationEvent,
        providerName: String
    ) {
        // Events for a place in a locked circle are dropped before the lock is taken.
        val circle = AppDatabase.getInstance().circleDao().getImmediately(place.circleId)
        if (circle?.isLocked() == true) {
            return
        }
        publishGeofenceTransitionMutex.withLock {
            coroutineScope {
                if (currentUser == null || currentCircle == null) {
                    Logger.debug("Trying to publish geofence transition while current user and/or current circle are null")
                    // If the user or circle can't be restored, the event is dropped and the mutex
                    // is released as the scope ends.
                    val isSuccess = UserManager.initializeCurrentUserAndCircle()
                    if (!isSuccess) {
                        Logger.debug("Cannot publish geofence transition while current user and/or current circle are null")
                        return@coroutineScope
                    }
                }
                Logger.debug("time before trying to delay in geofence transition publish ${Date()} for place $place" + "transition = $transition, providerName = $providerName, locationEvent = $locationEvent")
                delay(DELAY_BEFORE_PUBLISH_DURING_WALK_OR_DRIVE)
                // The fresh-location check only runs when TimelineManager gives a date and
                // getCurrentLocation returns a location; otherwise the transition is published
                // unconfirmed.
                val beforeLocationSnapshotTimestamp = TimelineManager.getDate()
                if (beforeLocationSnapshotTimestamp != null) {
                    val freshLocation = LocationManager.getCurrentLocation(
                        beforeLocationSnapshotTimestamp,
                        30
                    )
                    if (freshLocation != null) {
                        val freshLatLng = freshLocation.latLng
                        val locationReceiveDate = freshLocation.toLocationEvent()?.date
                        Logger.debug("Location $freshLatLng has been fetched from the system using getLocationSnapshot inside publishGeofenceTransitionChanges, location timestamp is $locationReceiveDate.\n\nCurrent date before requesting getLocationSnapshot is $beforeLocationSnapshotTimestamp")
                        // Example: an enter whose fresh location is outside the place, or an exit
                        // whose fresh location is still inside it, is discarded as contradicted.
                        if (transition == GeofenceTransition.GEOFENCE_ENTER) {
                            if (!freshLocation.latLng.isInPlace(place)) {
                                return@coroutineScope
                            }
                        } else if (transition == GeofenceTransition.GEOFENCE_EXIT) {
                            if (freshLocation.latLng.isInPlace(place)) {
                                return@coroutineScope
                            }
                        }
                    }
                }
                Logger.debug("time after delay in geofence transition publish ${Date()}")
                // UN_KNOWN leaves without sending; both callers already filter it out, one through
                // getGeofenceTransitionDetails and the other by passing only exits.
                val mqttEventType = when (transition) {
                    GeofenceTransition.GEOFENCE_ENTER -> MQTTEventType.PLACE_ENTERED
                    GeofenceTransition.GEOFENCE_EXIT -> MQTTEventType.PLACE_EXITED
                    else -> return@coroutineScope // We don't support UN_KNOWN
                }
                val lastTransitionLocation = Preferences.lastKnownLocation
                // The stored last known location and this event are passed to
                // isItRandomLocationUpdate, and a true result drops the event.
                if (LocationManager.isItRandomLocationUpdate(lastTransitionLocation, locationEvent)) {
                    return@coroutineScope
                }
                val lastEnteredPlaces =
                    Preferences.transitionedInEventsPlacesIds.mapNotNull { placeId ->
                        PlacesManager.getPlaceImmediately(placeId)
                    }
                // an exit only counts for an entered place, an enter only for a place not entered yet
                if (mqttEventType == MQTTEventType.PLACE_EXITED && place !in lastEnteredPlaces) {
                    return@coroutineScope
                }
                // So a repeated system enter for the same place is ignored until an exit removes
                // its id, and an exit for a place never entered is ignored too.
                if (mqttEventType == MQTTEventType.PLACE_ENTERED && place in lastEnteredPlaces) {
                    return@coroutineScope
                }
                val user = currentUser ?: return@coroutineScope
                // The payload carries the triggering location, not the fresh one, and the provider
                // value tells system and manual events apart.
                val payload = StreamEvent.createMessageData(
                    locationEvent.latLng,
                    mqttEventType,
                    mutableMapOf(
                        "placeId" to place.id,
                        "name" to place.name,
                        "userName" to user.fullName,
                        KEY_PROVIDER to providerName
                    )
                )

                // The event time is the triggering location's date, which is also stored as the
                // last geofence update time.
                DataStreamSender.send(
                    mqttEventType.namespace.localBroadcastActionName(),
                    user.id,
                    place.circleId,
                    mqttEventType,
                    locationEvent.date.time,
                    null,
                    null,
                    payload
                )
                // State is updated only after sending and still inside the lock, so the next
                // publish sees this transition.
                Preferences.lastGeofenceUpdateTime = locationEvent.date.time
                if (mqttEventType == MQTTEventType.PLACE_ENTERED) {
                    Preferences.addTransitionedInEventPlaceId(place.id)
                }
                // An exit also clears the manual countdown, so a later manual check starts afresh.
                if (mqttEventType == MQTTEventType.PLACE_EXITED) {
                    Preferences.removeTransitionedInEventPlaceId(place.id)
                    Preferences.removeLocationUpdatesTillPublishingManualPlaceExit(place)
                }
            }
        }
    }


    /**
     * Broadcast entry point: decodes the geofencing event from the intent, and a null event is
     * ignored.
     */
    fun nativeGeofenceTriggered(context: Context, intent: Intent) {
        val geofencingEvent = GeofencingEvent.fromIntent(intent)
        geofencingEvent?.let { event ->
            if (event.hasError()) {
                // GEOFENCE_NOT_AVAILABLE triggers a location provider status check in a background
                // coroutine; every error code is then logged.
                if (event.errorCode == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {
                    app.launch {
                        Logger.debug("We have to re-register geofences.")
                        LocationProviderStatusManager.checkAndUpdateLocationProviderStatus()
                    }
                }
                val errorMessage = GeofenceErrorMessages.getErrorString(context, event.errorCode)
                Logger.error("Native Geofence", errorMessage)
            } else {
                val transition = event.geofenceTransition
                // Any transition type other than enter or exit is logged with its numeric value
                // and dropped.
                if (transition != Geofence.GEOFENCE_TRANSITION_ENTER && transition != Geofence.GEOFENCE_TRANSITION_EXIT) {
                    val errorMessage = context.getString(
                        R.string.geofence_transition_invalid_type,
                        transition
                    )
                    Logger.error("Native Geofence", errorMessage)
                    return
                }

                // A missing triggering list yields nothing; otherwise lookup and publishing
                // continue in a coroutine so the receiver call returns quickly.
                event.triggeringGeofences?.let { geofences ->
                    app.launch {
                        try {
                            val details = getGeofenceTransitionDetails(
                                transition,
                                geofences.toList()
                            )
                            if (details != null) {
                                // The result of this re-initialization is not checked here; the
                                // publisher checks again and drops the event if the user or circle
                                // is still null.
                                if (currentUser == null || currentCircle == null) {
                                    UserManager.initializeCurrentUserAndCircle()
                                    Logger.debug("re-initialized current user and current circle because they are null")
                                }

                                onGeofenceTriggered(details.first, details.second, event)
                            }
                        } catch (exception: Exception) {
                            Logger.error(exception)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for an unknown transition, when no stored place matches the triggering request
     * IDs, or on any exception; ids with no stored place are left out silently.
     */
    private suspend fun getGeofenceTransitionDetails(
        geofenceTransition: Int,
        triggeringGeofences: List<Geofence>
    ): Pair<GeofenceTransition, List<Place>>? {
        try {
            val transition = getGeofenceTransition(geofenceTransition)
            if (transition == GeofenceTransition.UN_KNOWN) return null
            // Request IDs are place ids, as set in addPlaceGeofence.
            val placesIds = triggeringGeofences.map {
                it.requestId
            }
            val places = AppDatabase.getInstance().placeDao().getPlacesByIdsImmediately(placesIds)
            if (places.isEmpty()) {
                return null
            }
            return transition to places
        } catch (exception: Exception) {
            Logger.error(exception)
        }
        return null
    }

    // maps a native geofence transition type to a GeofenceTransition
    private fun getGeofenceTransition(transitionType: Int) =
        when (transitionType) {
            Geofence.GEOFENCE_TRANSITION_ENTER -> GeofenceTransition.GEOFENCE_ENTER
            Geofence.GEOFENCE_TRANSITION_EXIT -> GeofenceTransition.GEOFENCE_EXIT
            else -> GeofenceTransition.UN_KNOWN
        }

    /**
     * Keeps a countdown per place in Preferences as (place id, remaining) pairs and tests inside
     * with place.bounds.contains. Example with a start of 2: the first outside update stores 2 and
     * returns false, the next ones store 1 and then 0, and the one after that finds 0, removes the
     * pair and returns true. An update inside at any point removes the pair.
     */
    private fun canPublishPlaceExitManually(place: Place, location: LatLng): Boolean {
        Logger.debug("Checking if we can publish place exit manually")
        val placeLocationUpdatesPair =
            Preferences.locationUpdatesTillPublishingManualPlaceExit.find { it.first == place.id }
        val isInPlace = place.bounds.contains(location)
        // With no countdown yet, only an outside update starts one, and starting one never
        // publishes.
        if (placeLocationUpdatesPair == null) {
            if (!isInPlace) {
                Preferences.setLocationUpdatesTillPublishingManualPlaceExit(
                    place,
                    UPDATES_BEFORE_PUBLISHING_MANUAL_EXIT
                )
            }
            return false
        }
        if (isInPlace) {
            Preferences.removeLocationUpdatesTillPublishingManualPlaceExit(place)
            return false
        }
        val (_, locationUpdatesTillPublish) = placeLocationUpdatesPair
        if (locationUpdatesTillPublish > 0) {
            Preferences.setLocationUpdatesTillPublishingManualPlaceExit(
                place,
                locationUpdatesTillPublish - 1
            )
            return false
        } else if (locationUpdatesTillPublish == 0) {
            Logger.debug("Place.exited will be published manually for place $place at location $location")
            Preferences.removeLocationUpdatesTillPublishingManualPlaceExit(place)
            return true
        }
        // Only reached for a negative count, which is left as is and never publishes.
        return false
    }
}
