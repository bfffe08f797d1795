/*
 * HistoryCard turns one stored history segment (a member's event type, time span, activity record,
 * located events and a free-form payload) into the text, icon and list type a history list shows.
 * title picks a gendered string template by event type and fills it with either a place name from
 * locationName or a trip length built from the summed event locations. locationName falls back
 * from the payload name, to the activity's cached address, to geocoding the first event location,
 * and saves a geocoded name back to the database in the background. getCardLength and
 * getCardLengthCode share the same unit thresholds so number and unit agree. The suspend members
 * must be called from a coroutine.
 */
package net.obvolio.familytracker.app.data.model

import com.google.android.gms.maps.model.LatLng
import java.util.Date
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.HistoryActivity
import net.obvolio.familytracker.app.data.database.entity.HistoryEvent
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.getLocationAddress
import net.obvolio.familytracker.extension.length
import net.obvolio.familytracker.extension.localizeNumberFromEnglishToArabic
import net.obvolio.familytracker.extension.metersToFeet
import net.obvolio.familytracker.extension.metersToKilometers
import net.obvolio.familytracker.extension.metersToMiles
import net.obvolio.familytracker.extension.minus
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.view.model.HistoryItem

data class HistoryCard(
    var activityId: String?,
    val circleMemberId: String,
    // JVM getter renamed so it does not clash with getType(): Int
    @get:JvmName("getEventType") val type: HistoryEventType,
    override var startTime: Date,
    var endTime: Date,
    var activity: HistoryActivity,
    var events: List<HistoryEvent>,
    var payload: Map<String, Any>
) : HistoryItem(startTime) {

    /**
     * Read from the untyped payload; a value under "placeId" that is not a String would make the
     * cast throw ClassCastException.
     */
    val placeId: String? get() = payload["placeId"] as String?

    suspend fun place(): Place? =
        placeId?.let { PlacesManager.getPlaceImmediately(it) }

    /**
     * Returns null for walking and driving cards and for cards without an activityId. Otherwise it
     * tries the payload name, then the cached idlingAddress, then geocoding, and ends with the
     * localized unknown-location string.
     */
    suspend fun locationName(): String? {
        if (type !in listOf(HistoryEventType.STATIONARY_IN_PLACE, HistoryEventType.STATIONARY_IN_LOCATION)
            || activityId == null) return null
        var name = payload["name"] as String?
        val unknownLocation = Resources.getString(R.string.unknown_location, currentUser?.gender)
        if (name != null) return name
        name = activity.idlingAddress
        if (name != null) return name
        name = latLngs.firstOrNull()?.getLocationAddress()?.mainAreaName
        if (name != null) {
            // The write runs in a new scope and is not awaited, so the name is returned at once.
            // Once the upsert lands, later calls stop at the idlingAddress check and skip
            // geocoding.
            CoroutineScope(Dispatchers.Default).launch {
                activity.idlingAddress = name
                AppDatabase.getInstance().historyActivityDao().upsert(activity)
            }
            return name
        }
        return unknownLocation
    }

    /**
     * Only the two stationary types and ON_FOOT and IN_VEHICLE are handled; any other type throws
     * IllegalArgumentException.
     */
    suspend fun title(isImperial: Boolean, gender: String?): String =
        when (type) {
            HistoryEventType.STATIONARY_IN_PLACE, HistoryEventType.STATIONARY_IN_LOCATION ->
                String.format(Resources.getString(R.string.stayed_at, gender), locationName())
            HistoryEventType.ON_FOOT ->
                String.format(Resources.getString(R.string.on_foot_trip, gender), getCardLengthAndUnit(isImperial))
            HistoryEventType.IN_VEHICLE ->
                String.format(Resources.getString(R.string.in_vehicle_drive, gender), getCardLengthAndUnit(isImperial))
            else -> throw IllegalArgumentException("History event type is not supported here")
        }

    /**
     * Each space-separated token of the duration text loses one leading "0", so a token "05"
     * becomes "5".
     */
    fun getDetails(): String {
        val duration = endTime.minus(startTime)
            .split(" ").toMutableList()
            .apply { indices.forEach { this[it] = this[it].removePrefix("0") } }
            .joinToString(separator = " ")

        // Produces "start - end (duration)", with both times in the preferred clock format and the
        // duration digits localized.
        return (DateUtils.formatToPreferredTimeSystem(startTime.time) + " - "
                + DateUtils.formatToPreferredTimeSystem(endTime.time)
                + " (" + duration.localizeNumberFromEnglishToArabic() + ")")
    }

    /**
     * Recomputed on every access, in the order the events are stored.
     */
    val latLngs: List<LatLng> get() = events.map { it.location }

    /**
     * Only driving cards get TYPE_IN_VEHICLE_EVENT; walks and stays both use
     * TYPE_IDLE_WAKING_EVENT.
     */
    override fun getType(): Int = if (type == HistoryEventType.IN_VEHICLE) TYPE_IN_VEHICLE_EVENT else TYPE_IDLE_WAKING_EVENT

    suspend fun iconResource(): Int =
        when (type) {
            // Uses the place's own history icon if the place loads and has one, otherwise the
            // generic stationary icon.
            HistoryEventType.STATIONARY_IN_PLACE ->
                place()?.iconCode?.historyResource
                    ?: R.drawable.history_stationary_location
            HistoryEventType.ON_FOOT -> R.drawable.history_on_foot
            HistoryEventType.IN_VEHICLE -> R.drawable.history_in_vehicle
            else -> R.drawable.history_stationary_location
        }

    /**
     * Both halves get the same length, so the unit chosen always fits the number formatted.
     */
    private fun getCardLengthAndUnit(isImperial: Boolean) =
        getCardLength(latLngs.length(), isImperial) + " " + getCardLengthCode(latLngs.length(), isImperial)

    fun isWalk() = type == HistoryEventType.ON_FOOT
    fun isDrive() = type == HistoryEventType.IN_VEHICLE
    fun isIdle() = type == HistoryEventType.STATIONARY_IN_LOCATION
    fun isPlaceStay() = type == HistoryEventType.STATIONARY_IN_PLACE
    
    /**
     * Only driving cards show a map.
     */
    fun hasMap() =
        when (type) {
            HistoryEventType.IN_VEHICLE -> true
            else -> false
        }

    companion object {

        /**
         * Lengths at or above one mile or one kilometre are converted to that unit. Shorter
         * lengths stay in feet for imperial. For metric they are rounded to whole meters, so 12.6
         * shows as 13.
         */
        fun getCardLength(tripLength: Double, isImperial: Boolean) =
            if (isImperial) {
                if (tripLength >= Constants.METERS_IN_MILE) tripLength.metersToMiles().localizeNumberFromEnglishToArabic()
                else tripLength.metersToFeet().localizeNumberFromEnglishToArabic()
            } else {
                if (tripLength >= Constants.METERS_IN_KM) tripLength.metersToKilometers().localizeNumberFromEnglishToArabic()
                else tripLength.roundToInt().localizeNumberFromEnglishToArabic()
            }

        /**
         * Uses the same METERS_IN_MILE and METERS_IN_KM thresholds as getCardLength, so the unit
         * always matches the number shown.
         */
        fun getCardLengthCode(tripLength: Double, isImperial: Boolean) =
            if (isImperial) {
                // The gender comes from currentUser, not from the gender argument that title
                // receives.
                if (tripLength >= Constants.METERS_IN_MILE) Resources.getString(R.string.miles_code, currentUser?.gender)
                else Resources.getString(R.string.feet, currentUser?.gender)
            } else {
                if (tripLength >= Constants.METERS_IN_KM) Resources.getString(R.string.kilometers_code, currentUser?.gender)
                else Resources.getString(R.string.meter_code, currentUser?.gender)
            }
    }
}
