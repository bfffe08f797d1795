/*
 * Holds one candidate place from a nearby-places lookup, with its match likelihood and an optional
 * linked stored Place.
 */
package net.obvolio.familytracker.service

import com.google.android.gms.maps.model.LatLng

import net.obvolio.familytracker.app.data.database.entity.Place

data class NearbyPlace(
    val name: String?,
    val address: String?,
    val type: String?,
    val location: LatLng,
    var likelihood: Double = 0.0,
    var place: Place? = null
)
