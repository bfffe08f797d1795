/*
 * A callback for a MapView that does nothing and returns Unit.
 */
package net.obvolio.familytracker.view.activity

import com.google.android.gms.maps.MapView

object AddPlaceMapViewCallback : (MapView) -> Unit {
    override fun invoke(mapView: MapView) = Unit
}
