/*
 * Maps the device's battery state and the user's latest movement activity to a fixed set of
 * fused-location settings. Each constant carries a priority, an interval, a fastest interval, a
 * batch delay and a minimum distance. getLocationRequest turns these into a LocationRequest. The
 * companion's mode getter chooses which constant applies each time it is read.
 */
package net.obvolio.familytracker.service

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority

import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.manager.BatteryStateManager
import net.obvolio.familytracker.app.storage.Preferences

/**
 * Represents predefined location request for different user movement activities
 */
enum class PredefinedLocationRequest(
    val priority: Int,
    val intervalTime: Long,
    val fastestIntervalTime: Long,
    val maximumWaitTime: Long,
    val minimumDisplacement: Float
) {
    /**
     * Updates every 4 s, never faster than every 2 s, and batched for at most 10 s. An update is
     * given only after the device has moved 80 m.
     */
    DRIVING(
        priority = Priority.PRIORITY_HIGH_ACCURACY,
        intervalTime = 4 * 1000L,
        fastestIntervalTime = 2 * 1000L,
        maximumWaitTime = 10 * 1000L,
        minimumDisplacement = 80f
    ),
    WALKING(
        priority = Priority.PRIORITY_HIGH_ACCURACY,
        intervalTime = 10 * 1000L,
        fastestIntervalTime = 5 * 1000L,
        maximumWaitTime = 15 * 1000L,
        minimumDisplacement = 20f
    ),
    IDLING(
        priority = Priority.PRIORITY_HIGH_ACCURACY,
        intervalTime = 60 * 1000L,
        fastestIntervalTime = 20 * 1000L,
        maximumWaitTime = 3 * 60 * 1000L,
        minimumDisplacement = 20f
    ),
    /**
     * The only constant with balanced-power priority, and its 100 m threshold filters out more
     * updates than the others.
     */
    SAVING_BATTERY(
        priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY,
        intervalTime = 60 * 1000L,
        fastestIntervalTime = 30 * 1000L,
        maximumWaitTime = 60 * 1000L,
        minimumDisplacement = 100f
    );

    /**
     * The interval goes to the Builder constructor, and the other four fields map one-to-one onto
     * setters.
     */
    fun getLocationRequest() = LocationRequest.Builder(this.intervalTime).apply {
        setPriority(this@PredefinedLocationRequest.priority)
        setMinUpdateIntervalMillis(this@PredefinedLocationRequest.fastestIntervalTime)
        setMaxUpdateDelayMillis(this@PredefinedLocationRequest.maximumWaitTime)
        setMinUpdateDistanceMeters(this@PredefinedLocationRequest.minimumDisplacement)
    }.build()

    companion object {
        /**
         * Picks the request for the battery state and the user's last movement activity
         * */
        val mode: PredefinedLocationRequest
            get() = when {
                // A low battery that is not charging overrides any movement activity.
                BatteryStateManager.isBatteryNotChargingAndLow() -> SAVING_BATTERY
                else -> when (Preferences.lastEnteredUserMovementActivity?.second) {
                    MovementActivity.IN_VEHICLE_ENTERED -> DRIVING
                    MovementActivity.ON_FOOT_ENTERED -> WALKING
                    MovementActivity.IDLE_ENTERED -> IDLING
                    else -> IDLING
                }
            }
    }
}
