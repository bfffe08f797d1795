/*
 * Holds one circle member's latest reported status: location, battery, permission and settings
 * flags, place, movement and speed, with their timestamps. Only the identifiers and creationTime
 * are required; every other field defaults to null, meaning not reported. The getters turn the raw
 * flags into yes/no answers that read null as enabled; since ?: binds tighter than &&, location
 * sharing is false only when either flag is explicitly false.
 */
package net.obvolio.familytracker.app.data.database.entity

import com.google.android.gms.maps.model.LatLng
import net.obvolio.familytracker.app.enums.MovementActivity

/**
 * As a data class, equality and hashCode cover every constructor property, so changing any var
 * field changes the hash.
 */
data class MemberState(
        var id: String,
        var circleMemberId: String,
        var userId: String,
        var circleId: String,
        var lastKnownLocation: LatLng? = null,
        var batteryLevel: Int? = null,
        var batteryCharging: Boolean? = null,
        var signedIn: Boolean? = null,
        var lastUpdateTime: Long? = null,
        var lastLocationUpdateTime: Long? = null,
        var systemLocationSharingEnabled: Boolean? = null,
        var locationPermissionEnabled: Boolean? = null,
        var dataSharingEnabled: Boolean? = null,
        var batterySaverModeEnabled: Boolean? = null,
        var placeName: String? = null,
        var placeAddress: String? = null,
        var movementActivity: MovementActivity? = null,
        var speed: Float? = null,
        var creationTime: Long,
        var lastRequestedAlertTime: Long? = null,
        var wifiEnabled: Boolean? = null,
        var physicalActivityPermissionEnabled: Boolean? = null,
        var batteryOptimizationEnabled: Boolean? = null
) {
    // Unknown (null) states count as enabled
    val isLocationSharingEnabled get() = systemLocationSharingEnabled ?: true && locationPermissionEnabled ?: true
    /**
     * Only an explicit false gives false; a null flag counts as sharing.
     */
    val isAppDataSharingEnabled get() = dataSharingEnabled ?: true
    /**
     * A null movementActivity or any other activity gives false.
     */
    val isInVehicle get() = movementActivity == MovementActivity.IN_VEHICLE_ENTERED
}
