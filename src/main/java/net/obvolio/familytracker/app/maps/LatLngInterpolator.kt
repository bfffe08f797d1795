package net.obvolio.familytracker.app.maps

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil

/**
 * Gives the position between two points at a fraction of the way, for marker animations.
 */
interface LatLngInterpolator {
    fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng

    /**
     * Moves along the great circle between the two points.
     */
    class SphericalInterpolator : LatLngInterpolator {
        override fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng =
            SphericalUtil.interpolate(a, b, fraction.toDouble())
    }
}
