/*
 * Holds one place within a circle: its coordinates, address, radius and icon. It also offers
 * helpers that check the place against the active circle and pair it with the timeline's date.
 */
package net.obvolio.familytracker.app.data.database.entity

import com.google.android.gms.maps.model.LatLng
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.enums.PlaceIcon
import net.obvolio.familytracker.app.manager.TimelineManager

data class Place(var id: String,
                 var name: String,
                 var circleId: String,
                 var coordinates: LatLng,
                 var address: String,
                 var radius: Int,
                 var iconCode: PlaceIcon) {

    /**
     * Computed once when the object is built, so changing id afterwards leaves this tag unchanged.
     */
    val markerTag = "MARKER_OF_PLACE_$id"

    /**
     * Throws if currentCircle is null, because of the non-null assertion.
     */
    fun belongsToCurrentCircle() = currentCircle!!.id == circleId

    /** Compares every field except the id. */
    fun equals(name: String, circleId: String, coordinates: LatLng, address: String, radius: Int, iconCode: PlaceIcon) =
        name == this.name && circleId == this.circleId
                && coordinates == this.coordinates && address == this.address
                && radius == this.radius && iconCode == this.iconCode

    /**
     * Returns null when TimelineManager has no date; otherwise pairs this place's coordinates,
     * address and name with that date.
     */
    fun getLocationAddress() = TimelineManager.getDate()?.let { date ->
            LocationAddress(coordinates, address, name, date)
        }
}
