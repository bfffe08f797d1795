/*
 * A map click listener that ignores every click.
 */
package net.obvolio.familytracker.view.activity

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

object DialogMapClickListener : GoogleMap.OnMapClickListener {
    /**
     * DialogMapSetup installs this so that taps on the dialog map have no effect.
     */
    override fun onMapClick(latLng: LatLng) = Unit
}
