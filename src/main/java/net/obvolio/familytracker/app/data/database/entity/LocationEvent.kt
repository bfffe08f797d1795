/*
 * Holds one timestamped coordinate with optional speed and accuracy. It turns the event into a
 * comma-separated text line and parses such a line back, and it measures the distance between two
 * events through Android Location.
 */
package net.obvolio.familytracker.app.data.database.entity

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import net.obvolio.familytracker.util.Logger

data class LocationEvent(
        val date: Date,
        val latLng: LatLng,
        val speed: Float?,
        val locationAccuracy: Float?
) {
    fun serialize(): String{
        // Null values are written as the text null, e.g. 1000, 1.5, 2.5, null, 3.0.
        return "${date.time}, ${latLng.latitude}, ${latLng.longitude}, $speed, $locationAccuracy"
    }
    companion object {
        fun parse(rawData: String?): LocationEvent?{
            if(rawData == null){
                return null
            }
            // Logs and returns null when there are fewer than five fields or when the date,
            // latitude or longitude fails to parse; fields after the fifth are ignored.
            try {
            var (dateString,
                    latString,
                    lngString,
                    speedString,
                    locationAccuracyString) = rawData.split(", ")
            val latitude = latString.trim().toDouble()
            val longitude = lngString.trim().toDouble()
            val date = Date(dateString.trim().toLong())
            // toFloatOrNull turns the text null written by serialize back into null instead of
            // throwing.
            val speed = speedString.trim().toFloatOrNull()
            val locationAccuracy = locationAccuracyString.trim().toFloatOrNull()
            return LocationEvent(date,
                    LatLng(latitude, longitude),
                    speed, locationAccuracy)
            }catch (e:Exception){
                Logger.error(e)
            }
            return null
        }
    }
    private fun getLocationFromLocationEvent(event: LocationEvent): Location {
        return Location("").apply {
            latitude = event.latLng.latitude
            longitude = event.latLng.longitude
        }
    }

    /**
     * Only the coordinates are copied, so the distance in meters ignores speed and accuracy.
     */
    fun getDistanceTo(locationEvent: LocationEvent): Float {
        return getLocationFromLocationEvent(this)
                .distanceTo(getLocationFromLocationEvent(locationEvent))
    }
}
