/*
 * Names the two geofence transitions the app acts on, with UN_KNOWN for any other code.
 */
package net.obvolio.familytracker.service.geofence

enum class GeofenceTransition {
    GEOFENCE_ENTER,
    GEOFENCE_EXIT,
    UN_KNOWN
}
