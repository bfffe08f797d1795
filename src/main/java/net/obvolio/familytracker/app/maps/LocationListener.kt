package net.obvolio.familytracker.app.maps

import com.google.android.gms.location.LocationResult

/**
 * Told by LocationManager of each location result it handles.
 */
interface LocationListener {
    fun onLocationResult(locationResult: LocationResult)
}
