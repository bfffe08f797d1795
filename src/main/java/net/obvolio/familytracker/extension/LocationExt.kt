/*
 * Converts Android Location fixes into map coordinates, timestamps and LocationEvent records; the
 * timestamp comes from TimelineManager using the fix's elapsed-realtime nanoseconds.
 */
package net.obvolio.familytracker.extension

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.app.manager.TimelineManager

fun Location.getUTCTime(): Date? = TimelineManager.getDate(elapsedRealtimeNanos)

fun Location.getLatLng() = LatLng(latitude, longitude)

val Location.latLng: LatLng
    @JvmName("latLng") get() = getLatLng()

val Location.UTCTime: Date?
    @JvmName("UTCTime") get() = getUTCTime()

fun Location.toLocationEvent(): LocationEvent? {
    val utcTime = getUTCTime() ?: return null
    val latLng = getLatLng()
    // Location.speed is in metres per second, and multiplying by 3.6 gives km/h, so 10 m/s becomes
    // 36 km/h.
    val speedKph = if (hasSpeed())
        speed * 3.6f
    else
        null
    val accuracy = if (hasAccuracy())
        accuracy
    else
        null

    return LocationEvent(
        date = utcTime,
        latLng = latLng,
        speed = speedKph,
        locationAccuracy = accuracy
    )
}

/**
 * toSet drops repeated points but keeps the order in which each was first seen.
 */
fun Iterable<Location>.toLatLngList() =
    map { it.getLatLng() }
        .toSet()
        .toList()
