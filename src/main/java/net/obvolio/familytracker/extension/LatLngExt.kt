/*
 * Geometry and lookup helpers for map coordinates: formatting, spherical distance and path length
 * via SphericalUtil, conversion to a Location, and rectangular bounds for a point or a set of
 * points. Country codes come from the platform Geocoder and are bridged into a suspend function.
 * Place matching tests a point against each place's rectangular bounds, and address lookup is
 * passed through to LocationServicesManager.
 */
package net.obvolio.familytracker.extension

import android.location.Geocoder
import android.location.Location
import android.os.Build

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil

import java.util.Locale

import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.app.App
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.LocationAddress
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.enums.LocationRequester
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.manager.LocationServicesManager
import net.obvolio.familytracker.util.Logger

fun LatLng.string(): String =
    "$latitude, $longitude"

infix fun LatLng.distanceTo(latLng: LatLng): Double {
    return SphericalUtil.computeDistanceBetween(this, latLng)
}

fun LatLng.toLocation(speed: Float? = null, time: Long? = null): Location {
    // The provider name is left empty, and speed and time keep the Location defaults unless they
    // are given.
    return Location("").apply {
        this.latitude = this@toLocation.latitude
        this.longitude = this@toLocation.longitude
        speed?.let {
            this.speed = it
        }
        time?.let {
            this.time = it
        }
    }
}

// uses the device's geocoder; returns null when no country code could be resolved
suspend fun LatLng.getCountryCode(): String? {
    return try {
        val geocoder = Geocoder(App.instance, Locale.getDefault())
        // Below API 33 the synchronous lookup blocks the thread the coroutine runs on; from API 33
        // the result arrives through a listener instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val addresses = geocoder.getFromLocation(latitude, longitude, 1)
            if (addresses.isNullOrEmpty()) null else addresses[0].countryCode
        } else {
            suspendCancellableCoroutine { continuation ->
                val addressListener = Geocoder.GeocodeListener { addresses ->
                    if (!continuation.isCompleted)
                        continuation.resume(addresses.firstOrNull()?.countryCode)
                }
                try {
                    geocoder.getFromLocation(
                        latitude,
                        longitude,
                        1,
                        addressListener,
                    )
                } catch (e: Exception) {
                    Logger.error(e)
                    if (!continuation.isCompleted)
                        // This exception leaves suspendCancellableCoroutine and is caught by the
                        // outer handler, so the caller still gets null.
                        continuation.resumeWithException(e)
                }
            }
        }
    } catch (e: Exception) {
        Logger.error(e)
        null
    }
}

suspend fun LatLng.getLocationAddress(
    locationRequester: LocationRequester = LocationRequester.DEFAULT,
    shouldCache: Boolean = true,
    allowPreviouslyCachedAddresses: Boolean = true,
    allowUnknownLocation: Boolean = true,
    movementActivity: MovementActivity? = null,
): LocationAddress? = LocationServicesManager.getLocationAddress(this,
    locationRequester,
    shouldCache,
    allowPreviouslyCachedAddresses,
    allowUnknownLocation,
    movementActivity
)

/**
 * Sums segment distances in meters in iteration order, so a path A→B→A counts the A–B gap twice;
 * fewer than two points give 0.
 */
fun Iterable<LatLng>.length() = SphericalUtil.computeLength(this.toList())

fun Iterable<LatLng>.getBounds(): LatLngBounds {
    val boundsBuilder = LatLngBounds.builder()
    for (latLng in this) {
        boundsBuilder.include(latLng)
    }
    // An empty iterable reaches build() with nothing included, which throws IllegalStateException.
    return boundsBuilder.build()
}

val Iterable<LatLng>.bounds: LatLngBounds
    /**
     * The explicit JVM name stops this getter from compiling to the same static
     * getBounds(Iterable) signature as the function above.
     */
    @JvmName("bounds") get() = getBounds()

/**
 * Spans the points offset by padding meters to the northeast (45°) and southwest (225°); with
 * padding 100 each edge lies about 70.7 m from the point, since 100 × sin 45° ≈ 70.7.
 */
fun LatLng.getBounds(padding: Double): LatLngBounds = LatLngBounds.Builder()
    .include(SphericalUtil.computeOffset(this@getBounds, padding, 45.0))
    .include(SphericalUtil.computeOffset(this@getBounds, padding, 225.0))
    .build()

fun LatLng.isInPlace(place: Place): Boolean = place.getBounds().contains(this@isInPlace)

// if circle is null, search among all places, else only search among the places of that circle
suspend fun LatLng.getPlaceIfExists(
    circle: Circle? = null,
): Place? {
    // The first place in list order whose bounds contain the point wins, so among overlapping
    // places the earlier one is returned.
    return if (circle != null) {
        PlacesManager.getCirclePlacesImmediately(circle).find { place ->
            place.getBounds().contains(this)
        }
    } else
        PlacesManager.getAllPlacesImmediately().find { place ->
            place.getBounds().contains(this)
        }
}
