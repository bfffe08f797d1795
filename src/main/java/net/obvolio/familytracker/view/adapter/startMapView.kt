package net.obvolio.familytracker.view.adapter

import net.obvolio.familytracker.util.Logger

import org.json.JSONException

/**
 * Start the interactive map within the [ChatAdapter.MyUserLocationMessageHolder]
 */
fun ChatAdapter.MyUserLocationMessageHolder.startMapView() {
    try {
        // MapView needs onCreate before its other lifecycle calls; null means no saved state is
        // restored.
        mapView.apply {
            // Create the map
            onCreate(null)

            onResume()
            // Set the map ready callback to receive the GoogleMap object
            getMapAsync(this@startMapView)
        }
    } catch (e: JSONException) {
        // Only JSONException is caught and logged; any other exception reaches the caller.
        Logger.error(e)
    }
}
