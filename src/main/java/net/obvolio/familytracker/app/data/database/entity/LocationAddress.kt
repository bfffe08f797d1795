/*
 * Holds a geocoded point's full address and main area name, with its last-used time.
 */
package net.obvolio.familytracker.app.data.database.entity

import com.google.android.gms.maps.model.LatLng
import java.util.Date

data class LocationAddress(val latLng: LatLng, val fullAddress: String, val mainAreaName: String, var lastTimeUsed: Date)
