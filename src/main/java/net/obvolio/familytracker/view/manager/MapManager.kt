/*
 * Keeps the Google Map markers for users, their speed and alert companions, and places in four
 * shared HashMaps keyed by tag strings, and creates, moves, animates, hides and removes them. For
 * users, createAndUpdateUserMarkers either draws a new marker with its companions, or checks the
 * time stored in the marker's tag, refreshes the speed and alert markers and then suspends in
 * animateMarkers until the slide ends. Alert markers run a looping frame animation whose end
 * handler can remove the alert again. The maps are read and written from coroutines and animator
 * callbacks, and camera moves to a user pass through a mutex. The last helpers open external map
 * apps with built URIs.
 */
package net.obvolio.familytracker.view.manager

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Property
import android.widget.Toast
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.maps.LatLngInterpolator
import net.obvolio.familytracker.app.maps.MapMarker
import net.obvolio.familytracker.app.models.UserMarkerTag
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.addMarker
import net.obvolio.familytracker.extension.distanceTo
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.moveCameraWithZoom
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.geofence.GeofenceManager
import net.obvolio.familytracker.util.Logger

object MapManager {

    var currentUserConfig: UserConfig? = null
    /**
     * Shared by every TypeEvaluator that animateMarkers builds, so user, speed and alert markers
     * follow the same path between two points.
     */
    val sphericalInterpolator: LatLngInterpolator = LatLngInterpolator.SphericalInterpolator()

    /**
     * Edge length in dp of the square alert icon; converted to pixels on every animation frame in
     * drawAlertMarker.
     */
    private const val ALERT_MARKER_SIZE = 100

    const val ZOOM_LEVEL_ON_USER = 14f
    /**
     * Length of one pass of the alert frame cycle; with REVERSE mode, going 5 to 40 and back takes
     * two passes.
     */
    const val ANIMATION_DURATION: Long = 2000

    /**
     * Each map holds live markers on the map, so an entry must be removed with remove() before it
     * is dropped, or the marker stays drawn with no reference left to it.
     */
    var usersMarkers: HashMap<String, Marker> = HashMap()
    var usersSpeedMarkers: HashMap<String, Marker> = HashMap()
    var alertMarkers: HashMap<String, Marker> = HashMap()
    var placesMarkers: HashMap<String, Marker> = HashMap()

    /**
     * Serialises zoomOnUserMarker so that two camera moves started from different coroutines do
     * not overlap.
     */
    private val cameraMoveMutex = Mutex()

    // region -> Markers cleanup

    private fun clearUsersMarkers() {
        // Also empties the speed and alert maps, so the later clearSpeedMarkers and
        // clearAlertMarkers calls in clearMarkersData find nothing left to do.
        for ((_, marker) in usersMarkers) marker.remove()
        usersMarkers.clear()
        for ((_, marker) in usersSpeedMarkers) marker.remove()
        usersSpeedMarkers.clear()
        for ((_, marker) in alertMarkers) marker.remove()
        alertMarkers.clear()
    }

    private fun clearPlacesMarkers() {
        for ((_, marker) in placesMarkers) marker.remove()
        placesMarkers.clear()
    }

    private fun clearSpeedMarkers() {
        for ((_, marker) in usersSpeedMarkers) marker.remove()
        usersSpeedMarkers.clear()
    }

    private fun clearAlertMarkers() {
        for ((_, marker) in alertMarkers) marker.remove()
        alertMarkers.clear()
    }

    fun clearMarkersData() {
        // One try covers all four clears, so an exception in one leaves the maps after it
        // untouched.
        try {
            clearUsersMarkers()
            clearPlacesMarkers()
            clearSpeedMarkers()
            clearAlertMarkers()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    // endregion

    // Initializing the map style, configuring it according to the default preferred map type.
    suspend fun initializeMapPreferences(
        context: Context, map: GoogleMap?
    ) {
        try {
            // A null map ends the call before any style or type is set.
            if (map == null) {
                Logger.debug("Google map object is null and not ready.")
                return
            }
            if (DarkModeManager.isDarkMode()) {
                // Customising the map style with the dark mode color palette
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_dark_mode_style))
            } else {
                // Customising the map style with the default color palette
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.map_style))
            }

            // Configuring the map's UI
            map.uiSettings.isMapToolbarEnabled = false

            // Updating the map type according to the default preferred type
            getCurrentUser()?.getConfigImmediately()?.preferredMapType?.let { preferredMap ->
                map.mapType = preferredMap.googleMapType
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    // region -> User markers

    suspend fun drawUserMarker(map: GoogleMap, userState: UserState): Marker? {
        // Builds a fresh MapMarker helper per call and does not store the result;
        // createAndUpdateUserMarkers registers it in usersMarkers.
        return MapMarker(map).createUserMarker(userState)
    }

    private suspend fun drawUserSpeedMarker(map: GoogleMap, userState: UserState, initialPosition: LatLng): Marker? {
        val marker = MapMarker(map).createUserSpeedMarker(userState, initialPosition)

        marker?.let {
            // Registered under the speed tag so later updates reuse this marker instead of drawing
            // another.
            usersSpeedMarkers[userState.userSpeedMarkerTag] = marker
        }

        return marker
    }

    /**
     * Runs on the main dispatcher. If the user already has a marker, it is updated in three
     * guarded steps: speed marker, alert marker, then position. Otherwise new markers are drawn.
     * withFocus makes the camera follow the slide.
     */
    suspend fun createAndUpdateUserMarkers(
        map: GoogleMap, userState: UserState, withFocus: Boolean = false
    ) = withContext(Dispatchers.Main) {

        val lastLocation = userState.lastKnownLocation

        val marker = usersMarkers[userState.userMarkerTag]
        if (marker != null) {
            // Update the marker

            // Nothing to update if the marker carries no tag.
            val markerTag = marker.tag as UserMarkerTag? ?: return@withContext

            Logger.debug("ANIMERROR", "Checking if we can move marker from ${marker.position} to $lastLocation")

            // Making sure we're trying to update user's state with newer information.
            val stateUpdateTime = userState.lastLocationUpdateTime
            val markerUpdateTime = markerTag.lastLocationUpdateTime
            // Skips only when both times are known; if either is null the update goes ahead.
            // Example: state time 100 against marker time 200 returns, while equal times proceed.
            if (stateUpdateTime != null && markerUpdateTime != null && stateUpdateTime < markerUpdateTime) {
                Logger.debug("ANIMERROR", "Received location update (${userState.lastLocationUpdateTime}) that's older than the current marker location = $markerUpdateTime")
                return@withContext
            }

            // The tag gets the new time before the animation starts, so an older update arriving
            // while this one is suspended is already rejected by the check above.
            val updatedTag = UserMarkerTag(userState.userMarkerTag, userState.isOffline(), userState.lastLocationUpdateTime)
            marker.tag = updatedTag

            Logger.debug("ANIMERROR", "Gonna move marker from ${marker.position} to $lastLocation")

            var speedMarker: Marker? = null
            var alertMarker: Marker? = null

            try {
                // In a vehicle, an existing speed marker gets a fresh icon, or a new one is drawn
                // at the user marker's current position so it can slide along with it. Out of a
                // vehicle, it is removed from the map and from the HashMap.
                speedMarker = if (userState.isInVehicle()) {
                    val speedMarker = usersSpeedMarkers[userState.userSpeedMarkerTag]
                    if (speedMarker != null) {
                        updateSpeedMarkerIcon(userState)
                        speedMarker
                    } else {
                        // We can draw a new speed marker
                        drawUserSpeedMarker(map, userState, marker.position)
                    }
                } else {
                    usersSpeedMarkers[userState.userSpeedMarkerTag]?.remove()
                    usersSpeedMarkers.remove(userState.userSpeedMarkerTag)
                    null
                }
            } catch (e: Exception) {
                val appError = Exception("Couldn't update ${userState.userId}'s speed marker, cause: ", e)
                Logger.error(appError)
                CrashlyticsManager.logException(appError)
                // An error here ends the update before the alert marker and the position are
                // touched.
                return@withContext
            }

            try {
                // Updating or creating/deleting the alert marker if needed
                alertMarker = if (userState.requiresHelp()) {
                    // Either reusing the existing alert marker or creating a new one
                    alertMarkers[userState.userAlertMarkerTag] ?: run {
                        // Updating the user marker icon before drawing the alert marker
                            userState.updateMarkerIcon(marker)
                            drawAlertMarker(map, userState, marker.position)
                        }
                } else {
                    // Deleting the current alert marker
                    alertMarkers[userState.userAlertMarkerTag]?.remove()
                    alertMarkers.remove(userState.userAlertMarkerTag)

                    // Restoring the user's marker icon
                    userState.updateMarkerIcon(marker)
                    null
                }
            } catch (e: Exception) {
                val appError = Exception("Couldn't update ${userState.userId}'s alert marker, cause: ${e.cause}", e)
                Logger.error(appError)
                CrashlyticsManager.logException(appError)
                return@withContext
            }

            try {
                // A missing location or an unchanged position ends here without animation, but the
                // speed and alert changes above are already applied.
                if (lastLocation == null) return@withContext
                if (marker.position == lastLocation) return@withContext

                // Animating the markers movement and update the target position
                animateMarkers(marker, speedMarker, alertMarker, map, withFocus, lastLocation)
                updatedTag.lastLocationUpdateTime = userState.lastLocationUpdateTime
                marker.tag = updatedTag

            } catch (e: Exception) {
                val appError = Exception("Couldn't update ${userState.userId}'s marker, cause: ", e)
                Logger.error(appError)
                CrashlyticsManager.logException(appError)
            }
        } else {

            // Create a new marker
            try {
                // If no marker could be drawn, nothing is stored and no speed or alert marker is
                // drawn for this user.
                val newMarker = drawUserMarker(map, userState) ?: return@withContext
                val markerTag = UserMarkerTag(userState.userMarkerTag, userState.isOffline(), userState.lastLocationUpdateTime)
                newMarker.tag = markerTag
                usersMarkers[userState.userMarkerTag] = newMarker

                // Companion markers start at the new marker's position rather than at
                // lastKnownLocation.
                if (userState.isInVehicle()) drawUserSpeedMarker(map, userState, newMarker.position)

                if (userState.requiresHelp()) {
                    drawAlertMarker(map, userState, newMarker.position)
                    userState.updateMarkerIcon(newMarker)
                }
            } catch (e: Exception) {
                val appError = Exception("Couldn't create user's markers, userId: ${userState.userId}", e)
                Logger.error(appError)
                CrashlyticsManager.logException(appError)
            }
        }
    }

    /**
     * Looks the speed marker up again by tag; does nothing if the user has none.
     */
    private suspend fun updateSpeedMarkerIcon(userState: UserState) {
        val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(userState.getSpeedMarkerBitmap())
        val speedMarker = usersSpeedMarkers[userState.userSpeedMarkerTag]
        speedMarker?.setIcon(bitmapDescriptor)
    }

    private suspend fun drawAlertMarker(map: GoogleMap, userState: UserState, initialPosition: LatLng): Marker? {

        // A negative repeat count returns null without adding any marker.
        if (userState.getAlertAnimationRepeatCount() < 0) {
            return null
        }

        // Added with opacity 0 and anchored near the bottom centre; the frames below only change
        // its icon.
        val marker = map.addMarker(
            position = initialPosition,
            opacity = 0f,
            anchorU = 0.5f,
            anchorV = 0.87f,
            tag = userState.userAlertMarkerTag
        ) ?: return null

        // The update listener below sets frames only while this entry exists, so removing it
        // elsewhere stops icon changes even though the animator keeps running.
        withContext(Dispatchers.Main) {
            marker.position = initialPosition
            alertMarkers[userState.userAlertMarkerTag] = marker
        }

        // Values 5 to 40 pick the drawables named alert_frame_5 to alert_frame_40. A repeatCount
        // of N gives N+1 passes; for example, 3 gives 4 passes of 2000 ms, 8 seconds in all.
        ValueAnimator.ofInt(5, 40).apply {
            duration = ANIMATION_DURATION
            repeatMode = ValueAnimator.REVERSE
            repeatCount = userState.getAlertAnimationRepeatCount()
            addUpdateListener {
                if (alertMarkers[userState.userAlertMarkerTag] != null) {
                    try {
                        // Frame values with no matching drawable are skipped, and the previous
                        // icon stays.
                        val drawableResId = Resources.getDrawableResId("alert_frame_${it.animatedValue}") ?: return@addUpdateListener
                        val drawable = Resources.getDrawable(drawableResId) ?: return@addUpdateListener
                        val size = ALERT_MARKER_SIZE.dpToPixels().toInt()
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(drawable.toBitmap(size, size)))
                    } catch (e: Exception) {
                        Logger.warning("Couldn't update the alert marker of the user ${userState.userId}, cause -> ", e)
                    }
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {/** No-op **/ }

                override fun onAnimationRepeat(animation: Animator) {/** No-op **/ }

                override fun onAnimationCancel(animation: Animator) {/** No-op **/ }

                // Reads the repeat count again at the end; only if it is negative by then are the
                // alert marker and its entry removed and the user icon restored. Otherwise the
                // last frame stays shown.
                override fun onAnimationEnd(animation: Animator) {
                    if (userState.getAlertAnimationRepeatCount() < 0) {
                        app.launch(Dispatchers.Main) {
                            try {
                                alertMarkers[userState.userAlertMarkerTag]?.remove()
                                alertMarkers.remove(userState.userAlertMarkerTag)
                                val userMarker = usersMarkers[userState.userMarkerTag]
                                userState.updateMarkerIcon(userMarker)
                            } catch (e: Exception) {
                                Logger.error(e)
                            }
                        }
                    }
                }
            })
            start()
        }

        return marker
    }

    /**
     * Same removal as the non-vehicle branch of createAndUpdateUserMarkers, for callers that do
     * not run a full update.
     */
    fun removeOldSpeedMarkers(userState: UserState) {
        try {
            if (!userState.isInVehicle()) {
                usersSpeedMarkers[userState.userSpeedMarkerTag]?.remove()
                usersSpeedMarkers.remove(userState.userSpeedMarkerTag)
            }
        } catch (e: Exception) {
            val appError = Exception("Couldn't update ${userState.userId}'s speed marker, cause: ", e)
            Logger.error(appError)
            CrashlyticsManager.logException(appError)
        }
    }

    suspend fun zoomOnUserMarker(
        map: GoogleMap,
        userState: UserState,
        zoomLevel: Float = map.cameraPosition.zoom,
        withAnimation: Boolean = true,
        animationSpeed: Int = 500
    ): Boolean {
        // The lock is taken before switching to the main thread. The result is false when the user
        // has no marker, and then the camera is not moved. The default zoomLevel is read from the
        // camera when the call is made.
        cameraMoveMutex.withLock {
            return withContext(Dispatchers.Main) {
                return@withContext usersMarkers[userState.userMarkerTag]?.let { marker ->
                    map.moveCameraWithZoom(marker.position, zoomLevel, withAnimation, animationSpeed)
                    true
                } ?: false
            }
        }
    }

    // endregion

    // region -> Place markers

    fun drawPlaces(map: GoogleMap, places: List<Place>, coroutineScope: CoroutineScope) {
        // Each place runs in its own coroutine, so places finish in no fixed order and may overlap
        // on the shared placesMarkers map.
        places.forEach { place ->
            coroutineScope.launch {

                // Check if there's already a marker for this place
                val existingMarker = placesMarkers[place.markerTag]

                // For a known place, the geofence is removed, the marker is moved and the geofence
                // is added again. A non-null result from addPlaceGeofence ends the work; a null
                // result falls through and creates a new marker under the same tag.
                if (existingMarker != null) {
                    // Removing and adding the place's geofence with new coordinates
                    GeofenceManager.removeGeofence(place)
                    existingMarker.position = place.coordinates
                    if (GeofenceManager.addPlaceGeofence(place) != null) return@launch
                }

                // New places get a marker only; no geofence is added on this path.
                val placeMarker = MapMarker(map).createPlaceMarker(place)
                placeMarker?.let {
                    placesMarkers[place.markerTag] = it
                }
            }
        }
    }

    // endregion

    // region -> User state and markers updates

    suspend fun animateMarkers(
        userMarker: Marker,
        speedMarker: Marker?,
        alertMarker: Marker?,
        map: GoogleMap,
        moveCamera: Boolean,
        destination: LatLng
    ): Unit = suspendCoroutine { continuation ->
        val currentLocation = userMarker.position

        // Jumps longer than 500, as measured by distanceTo, skip the slide: all markers move at
        // once and the camera follows with its own animation.
        if (currentLocation.distanceTo(destination) > 500) {
            // Move directly to the new location without animation
            userMarker.position = destination
            speedMarker?.position = destination
            alertMarker?.position = destination

            if (moveCamera) {
                map.moveCameraWithZoom(userMarker.position, map.cameraPosition.zoom, true)
            }

            // Resumed right away, since no animator runs on this path.
            continuation.resume(Unit)
        } else {
            // Create an evaluator for the location animation
            val typeEvaluator = TypeEvaluator<LatLng> { fraction, startValue, endValue ->
                sphericalInterpolator.interpolate(fraction, startValue, endValue)
            }

            // Builds a property around Marker's position getter and setter, so ObjectAnimator can
            // set it with values from the spherical evaluator.
            val property: Property<Marker, LatLng> = Property.of(Marker::class.java, LatLng::class.java, "position")
            val userMarkerAnimation = ObjectAnimator.ofObject(userMarker, property, typeEvaluator, destination)

            val speedMarkerAnimation = speedMarker?.let {
                ObjectAnimator.ofObject(it, property, typeEvaluator, destination)
            }

            val alertMarkerAnimation = alertMarker?.let {
                ObjectAnimator.ofObject(it, property, typeEvaluator, destination)
            }

            val animatorSet = AnimatorSet()
            // The set's duration overrides each child's. It matches the 1000 ms camera move
            // started in onAnimationStart, so camera and markers arrive together.
            animatorSet.duration = 1000
            animatorSet.playTogether(listOfNotNull(userMarkerAnimation, speedMarkerAnimation, alertMarkerAnimation))

            // Move the camera to the new location on animation start
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    if (moveCamera) {
                        map.moveCameraWithZoom(destination, map.cameraPosition.zoom, true, 1000)
                    }
                }

                override fun onAnimationEnd(animator: Animator) {
                    // No-op
                }

                override fun onAnimationCancel(animator: Animator) {
                    // No-op
                }

                override fun onAnimationRepeat(animator: Animator) {
                    // No-op
                }
            })

            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    // No-op
                }

                // The only place the coroutine resumes on the animated path. An Android Animator
                // that is cancelled still calls onAnimationEnd, so the caller is released in that
                // case too.
                override fun onAnimationEnd(animator: Animator) {
                    continuation.resume(Unit)
                }

                override fun onAnimationCancel(animator: Animator) {
                    // No-op
                }

                override fun onAnimationRepeat(animator: Animator) {
                    // No-op
                }
            })

            animatorSet.start()
        }
    }
    // endregion

    // region -> Circle users markers extras

    fun hideAllCircleUsersMarkers() {
        // Places are hidden as well, despite the method's name; showAllCircleUsersMarkers undoes
        // exactly these four maps.
        usersMarkers.forEach { (_, marker) -> marker.isVisible = false }
        alertMarkers.forEach { (_, marker) -> marker.isVisible = false }
        usersSpeedMarkers.forEach { (_, marker) -> marker.isVisible = false }
        placesMarkers.forEach { (_, marker) -> marker.isVisible = false }
    }

    fun showAllCircleUsersMarkers() {
        usersMarkers.forEach { (_, marker) -> marker.isVisible = true }
        alertMarkers.forEach { (_, marker) -> marker.isVisible = true }
        usersSpeedMarkers.forEach { (_, marker) -> marker.isVisible = true }
        placesMarkers.forEach { (_, marker) -> marker.isVisible = true }
    }

    // endregion

    // region -> Map movements & interactions

    fun showUserDirection(fragment: Fragment, location: LatLng) {
        try {
            // daddr sets the route destination; Double concatenation always writes a dot as the
            // decimal separator.
            val gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + location.latitude + "," + location.longitude)
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            fragment.startActivity(mapIntent)
        } catch (e: ActivityNotFoundException) {
            Logger.error(e)
            fragment.activity?.let {
                Toast.makeText(it, "You haven't google map App", Toast.LENGTH_LONG).show()
            }
        }
    }

    fun showLocationInExternalMapsApp(fragment: Fragment, latLng: LatLng) {
        try {
            // Locale.ROOT keeps %f writing a dot instead of a locale comma, which would break the
            // geo URI. %f gives six decimals, z=17 sets the zoom, and q places a pin at the same
            // point.
            val geoUri = String.format(
                Locale.ROOT, "geo:%f,%f?z=17&q=%f,%f", latLng.latitude, latLng.longitude,
                latLng.latitude, latLng.longitude
            )

            val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(geoUri))
            fragment.startActivity(mapIntent)
        } catch (e: ActivityNotFoundException) {
            Logger.error(e)
            // Uses the application context, so the toast does not depend on the fragment still
            // having an activity.
            Toast.makeText(app, "Check if you has Google Map App, please", Toast.LENGTH_LONG).show()
            CrashlyticsManager.logException(e)
        }
    }

    /**
     * The first point becomes the daddr value and each further point is appended with "+to:".
     * Example: from (1.0, 2.0) with one location (3.0, 4.0) gives daddr=1.0,2.0+to:3.0,4.0. An
     * empty list leaves only the first point.
     */
    fun getAddressUriString(from: LatLng, locations: List<LatLng>): String {
        var uri = "http://maps.google.com/maps?daddr=" + from.latitude + "," + from.longitude
        locations.forEach { uri += "+to:" + it.latitude + "," + it.longitude }
        return uri
    }

    // endregion

}
