package net.obvolio.familytracker.extension

import com.google.android.gms.maps.model.LatLngBounds

/**
 * Get half the straight line length from the *northeast* [LatLng] point to the *southwest*
 * [LatLng] point of this [LatLngBounds], i.e. roughly the distance from a corner to its center.
 */
val LatLngBounds.straightLineRadius: Double
    get() = (northeast to southwest).let { it.first.distanceTo(it.second) / 2 }

/**
 * Get a straight line length from *northeast* [LatLng] point to *southwest* [LatLng] point from
 * this [LatLngBounds]
 */
val LatLngBounds.straightLineLength: Double
    get() = (northeast to southwest).let { it.first.distanceTo(it.second) }
