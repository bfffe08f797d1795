/*
 * Reads places from the local database through a place DAO, sends create, update and delete
 * requests to the places API client, and keeps geofences, the map's place markers and the stored
 * set of entered place IDs in line with each change. Writes go to the server first, and the place
 * it returns then drives the geofence and entered-place bookkeeping. Address lookups wrap
 * Android's Geocoder in a coroutine with a ten-second timeout, using the listener API on Android
 * 13 and later and the blocking call before that. Other routines rebuild every geofence from the
 * server's places, mark places that contain the current location as entered, and switch off watch
 * rules beyond two enabled places in freemium circles.
 */
package net.obvolio.familytracker.api.manager

import android.location.Address
import android.location.Geocoder
import android.os.Build
import androidx.lifecycle.LiveData
import com.google.android.gms.maps.model.LatLng
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import java.io.IOException
import java.util.Locale
import net.obvolio.familytracker.api.client.PlacesApiClient
import net.obvolio.familytracker.app.App
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.dao.PlaceDao
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.enums.PlaceIcon
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.isInPlace
import net.obvolio.familytracker.extension.latLng
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.service.geofence.GeofenceManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.MapManager

object PlacesManager {

    /**
     * The DAO is fetched once, when the object is first used, and allPlaces is built from it at
     * that point, so every caller shares the same LiveData.
     */
    private val placeDao: PlaceDao = AppDatabase.instance.placeDao()
    val allPlaces: LiveData<List<Place>> = placeDao.all()
    /**
     * The allPlaces property already yields a JVM getter named getAllPlaces, so this function
     * needs a different JVM name to avoid a signature clash.
     */
    @JvmName("allPlacesLiveData") fun getAllPlaces() = allPlaces

    suspend fun getAllRemotePlaces() = PlacesApiClient.getAllPlaces()
    suspend fun getRemoteCirclePlaces(circle: Circle) = PlacesApiClient.getPlaces(circle)

    /**
     * The null and -1 defaults are forwarded unchanged to PlacesApiClient.updatePlace.
     */
    suspend fun updatePlace(place: Place,
                            newName: String? = null,
                            newIcon: PlaceIcon? = null,
                            newCoordinates: LatLng? = null,
                            newAddress: String? = null,
                            newRadius: Int = -1): Place {
        // The old geofence is removed once the server update succeeds. The new one is built from the place the
        // server returns. Any failure is rethrown wrapped in a RuntimeException.
        try {
            val newPlace = PlacesApiClient.updatePlace(place, newName, newIcon, newCoordinates, newAddress, newRadius)
            GeofenceManager.removeGeofence(place)
            GeofenceManager.addPlaceGeofence(newPlace)

            // Runs after the new geofence exists, so the updated place can be recorded as entered
            // when the current location already lies inside it.
            addOrDeletePlaceFromEnteredPlacesListIfNeeded(newPlace)

            return newPlace
        } catch (e: Exception) {
            // Any exception becomes a RuntimeException with the original as its cause, including
            // one thrown after the server has already accepted the update.
            throw RuntimeException("Could not update place.", e)
        }
    }

    /**
     * Has no try block, so a failing API call propagates and leaves the geofence, the marker and
     * the entered-place ID untouched; every path that returns yields true.
     */
    suspend fun deletePlace(place: Place): Boolean {
        PlacesApiClient.deletePlace(place)
        GeofenceManager.removeGeofence(place)

        val placeCircleId = place.circleId
        // Requires a current circle, since the !! throws otherwise, and by then the server delete
        // and geofence removal have already happened.
        if (placeCircleId == currentCircle!!.id) {
            // Markers are keyed by markerTag; a missing entry makes both the map removal and the
            // marker removal no-ops.
            val marker = MapManager.placesMarkers[place.markerTag]
            marker?.remove()
            MapManager.placesMarkers.remove(place.markerTag)
        }

        // Drops the deleted place from the stored entered-place IDs.
        Preferences.removeTransitionedInEventPlaceId(place.id)

        return true
    }

    fun getPlace(placeId: String) = placeDao.get(placeId)
    /**
     * Suspending one-off read, unlike the non-suspending getPlace above.
     */
    suspend fun getPlaceImmediately(placeId: String) = placeDao.getImmediately(placeId)

    suspend fun insertOrUpdate(place: Place) = placeDao.upsert(place)

    suspend fun createPlace(circle: Circle,
                            name: String?,
                            icon: PlaceIcon?,
                            location: LatLng?,
                            address: String?,
                            radius: Int): Boolean {
        // Returns true only when the request, the geofence and the entered-place check all finish;
        // any exception is logged and gives false.
        return try {
            // The !! checks sit inside the try, so a null name, icon, location or address throws
            // before any request and the method returns false.
            val place = PlacesApiClient.createPlace(circle.id, name!!, icon!!, location!!, address!!, radius)
            Logger.debug("Created place successfully.")

            GeofenceManager.addPlaceGeofence(place)

            addOrDeletePlaceFromEnteredPlacesListIfNeeded(place)

            true
        } catch (e: Exception) {
            Logger.error("Could not create place.", e)
            false
        }
    }

    /**
     * Asks for up to five matches but uses only the first; gives null for no match, a geocoder
     * error, an IOException or the ten-second timeout, which cancels the suspended continuation.
     */
    suspend fun getLocationFromAddress(address: String): LatLng? {
        val geocoder = Geocoder(App.instance, Locale.getDefault())
        val timeout = 10000L // Timeout in milliseconds

        return withTimeoutOrNull(timeout) {
            suspendCancellableCoroutine { continuation ->
                try {
                    // TIRAMISU is API 33; the listener overload exists only from there, and older
                    // releases fall back to the blocking call below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        geocoder.getFromLocationName(address, 5, object : Geocoder.GeocodeListener {
                            override fun onGeocode(addresses: MutableList<Address>) {
                                // A cancelled continuation also counts as completed, so this guard
                                // skips a late callback after the timeout and avoids resuming
                                // twice, which would throw.
                                if (!continuation.isCompleted) {
                                    // When the geocoder returns no results, this resumes with null.
                                    addresses.firstOrNull()?.run {
                                        Logger.debug( "$latitude" + "......." + "$longitude")
                                        continuation.resume(LatLng(latitude, longitude))
                                    } ?: continuation.resume(null)
                                }
                            }

                            override fun onError(errorMessage: String?) {
                                if (!continuation.isCompleted) {
                                    continuation.resume(null)
                                }
                            }
                        })
                    } else {
                        // The blocking call may return null or an empty list; both reach the run
                        // branch and resume with null.
                        geocoder.getFromLocationName(address, 5)?.firstOrNull()?.let {
                            if (!continuation.isCompleted) {
                                Logger.debug( "${it.latitude}" + "......." + "${it.longitude}")
                                continuation.resume(LatLng(it.latitude, it.longitude))
                            }
                        } ?: run {
                            if (!continuation.isCompleted) {
                                continuation.resume(null)
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    if (!continuation.isCompleted) {
                        continuation.resume(null)
                    }
                }
            }
        }
    }

    /**
     * Returns up to five coordinates in geocoder order, so three matches give a three-element
     * list; no match or an IOException gives an empty list, and only the timeout gives null.
     */
    suspend fun getLocationsFromAddress(address: String): List<LatLng>? {
        val geocoder = Geocoder(app, Locale.getDefault())
        val timeout = 10000L // Timeout in milliseconds

        return withTimeoutOrNull(timeout) {
            suspendCancellableCoroutine { continuation ->
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // This listener leaves onError at its default, so an error reported there
                        // keeps the continuation pending until the timeout returns null.
                        geocoder.getFromLocationName(address, 5, Geocoder.GeocodeListener {
                            if (!continuation.isCompleted) {
                                val listAddress = ArrayList<LatLng>()
                                for (add in it) {
                                    Logger.debug( "${add.latitude}" + "......." + "${add.longitude}")
                                    listAddress.add(LatLng(add.latitude, add.longitude))
                                }
                                continuation.resume(listAddress)
                            }
                        })
                    } else {
                        val addresses = geocoder.getFromLocationName(address, 5)
                        if (addresses != null) {
                            if (!continuation.isCompleted) {
                                val listAddress = ArrayList<LatLng>()
                                for (add in addresses) {
                                    Logger.debug( "${add.latitude}" + "......." + "${add.longitude}")
                                    listAddress.add(LatLng(add.latitude, add.longitude))
                                }
                                continuation.resume(listAddress)
                            }
                        } else {
                            if (!continuation.isCompleted) {
                                continuation.resume(emptyList())
                            }
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    if (!continuation.isCompleted) {
                        continuation.resume(emptyList())
                    }
                }
            }
        }
    }

    suspend fun getAllPlacesImmediately() = placeDao.allImmediately()

    /**
     * The getter throws when there is no current circle, while the suspending variant below
     * returns null instead.
     */
    val currentCirclePlaces get() = currentCircle!!.getPlaces()
    suspend fun getCurrentCirclePlacesImmediately() = currentCircle?.getPlacesImmediately()
    fun getCirclePlaces(circle: Circle) = circle.getPlaces()
    suspend fun getCirclePlacesImmediately(circle: Circle) = circle.getPlacesImmediately()

    /**
     * Fetches the server's places first, then returns without touching geofences unless background
     * location permission, location service and high-accuracy mode are all on; any exception is
     * logged and swallowed.
     */
    suspend fun refreshPlacesAndGeofences() {
        try {
            val places = getAllRemotePlaces()

            val permissionAndServiceAndAccuracy = LocationManager.isLocationForegroundAndBackgroundPermissionAndLocationServiceEnable() && LocationManager.isLocationModeHighAccuracy()

            if (!permissionAndServiceAndAccuracy) {
                Logger.debug( "Can't refresh places geofences because location permission off or location service off or location mode is not high accuracy")
                return
            }

            GeofenceManager.refreshPlacesGeofences(places)
        } catch (e: Exception) {
            Logger.error("Cannot refresh places' geofences, cause: ", e)
        }
    }

    /**
     * Uses the locally stored places; without a timeline date or a location within 60 seconds of
     * it, nothing changes.
     */
    suspend fun refreshEnteredPlacesList() {
        val places = getAllPlacesImmediately()
        val currentDate = TimelineManager.getDate() ?: return
        val location = LocationManager.getCurrentLocation(currentDate, maxTimeDifferenceInSeconds = 60) ?: return
        // Only adds IDs for places that contain the location; IDs already stored for other places
        // stay.
        for (place in places) {
            if (location.latLng.isInPlace(place)) {
                Preferences.addTransitionedInEventPlaceId(place.id)
            }
        }
    }

    /**
     * Same check as refreshEnteredPlacesList for a single place; createPlace and updatePlace call
     * it with the place the server returned.
     */
    suspend fun addOrDeletePlaceFromEnteredPlacesListIfNeeded(place: Place) {
        val currentDate = TimelineManager.getDate() ?: return
        val location = LocationManager.getCurrentLocation(currentDate, maxTimeDifferenceInSeconds = 60) ?: return
        if (location.latLng.isInPlace(place)) {
            Preferences.addTransitionedInEventPlaceId(place.id)
        }
    }

    /**
     * For example, a freemium circle with five places, four of them with notifications enabled,
     * keeps the first two enabled ones and has enter and exit rules switched off for the other two
     * across all members. Circles with two places or fewer are skipped.
     */
    suspend fun disabledFreemiumPlacesIfNeeded() {
        try {
            val freemiumCircles = ArrayList<Circle>()
            for (circle in CircleManager.getAllCirclesImmediately()) {
                if (circle.isOnlyFreemium()) {
                    freemiumCircles.add(circle)
                }
            }

            for (circle in freemiumCircles) {
                val allPlaces = getCirclePlacesImmediately(circle)

                if (allPlaces.size > 2) {
                    val enableEnterPlaces = ArrayList<Place>()
                    for (place in allPlaces) {
                        if (WatchRulesManager.isPlaceNotificationEnabled(circle, place)) {
                            enableEnterPlaces.add(place)
                        }
                    }

                    // Freemium circles keep notifications for the first two enabled places only
                    if (enableEnterPlaces.size > 2) {
                        // Copies the list and removes index 0 twice, which drops the first two
                        // enabled places in the order the circle returned them.
                        val placesToDisable = ArrayList<Place>(enableEnterPlaces)
                        placesToDisable.removeAt(0)
                        placesToDisable.removeAt(0)

                        for (place in placesToDisable) {
                            WatchRulesManager.setPlaceEnterWatchRuleOnAllCircleMembers(circle, place, false)
                            WatchRulesManager.setPlaceExitWatchRuleOnAllCircleMembers(circle, place, false)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // An exception stops the whole pass; rules already switched off for earlier circles
            // stay off.
            Logger.error(e)
        }
    }
}
