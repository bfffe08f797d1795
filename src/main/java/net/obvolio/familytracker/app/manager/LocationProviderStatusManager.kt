/*
 * Tracks whether the device's GPS location provider is on, keeps the last seen state in
 * Preferences and reacts only when that state changes. checkAndUpdateLocationProviderStatus reads
 * the system state through isLocationEnabled, compares it with the stored value and, on a change,
 * calls onLocationProviderStatusChanged. That method starts the MQTT service, notifies the one
 * registered listener, starts activity tracking or clears the geofence flag, and launches
 * background work that updates member state on active circles and publishes sharing changes.
 */
package net.obvolio.familytracker.app.manager

import android.app.Activity
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService
import net.obvolio.familytracker.util.Logger

object LocationProviderStatusManager {
    /**
     * Holds a single listener; each call to setLocationProviderStatusChangeListener replaces it,
     * and passing null removes it.
     */
    private var locationProviderChangeListener: ((isEnabled: Boolean) -> Unit)? = null

    suspend fun checkAndUpdateLocationProviderStatus(): Boolean {
        val isLocationProviderEnabledNow = isLocationEnabled()

        // Any exception is logged as a warning, and the system state read above is still returned.
        try {
            if (isLocationProviderEnabledNow) {
                NotificationsManager.cancelNotification(NotificationsManager.LOCATION_SERVICE_NOTIFICATION_ID)
            }

            val isLocationProviderEnabledPreviously = Preferences.isLocationProviderEnabled()
            // The stored value can be null, and null never equals true or false, so the first
            // check with no stored value always counts as a change.
            if (isLocationProviderEnabledPreviously == isLocationProviderEnabledNow) {
                return isLocationProviderEnabledNow
            }

            // The new state is saved before the handlers below run, so if a later step throws, the
            // next check sees no change and does not retry them.
            Preferences.setLocationProviderEnabled(isLocationProviderEnabledNow)

            // onLocationProviderStatusChanged needs currentUser and currentCircle to update member
            // state and refresh places.
            if (currentUser == null || currentCircle == null) {
                UserManager.initializeCurrentUserAndCircle()

                Logger.debug("re-initialized current user and current circle because they are null")
            }

            onLocationProviderStatusChanged(isLocationProviderEnabledNow)

            if (!isLocationProviderEnabledNow) {
                return isLocationProviderEnabledNow
            }

            UserMovementManager.publishIdleUserMovementActivityIfNeeded()
        } catch (e: Exception) {
            Logger.warning(e)
        }

        return isLocationProviderEnabledNow
    }

    private suspend fun onLocationProviderStatusChanged(isEnabled: Boolean) {
        MQTTForegroundService.start(!app.isForegrounded)
        // This method only runs on a change, so the previous state is the inverse of the new one.
        val systemLocationSharingPreviousState = !isEnabled
        locationProviderChangeListener?.invoke(isEnabled)

        when {
            isEnabled ->
                withContext(Dispatchers.Main) {
                    UserMovementManager.startTrackingUserActivityTransitions()
                }
            else -> Preferences.setHasGeofences(false)
        }

        // Disabling clears the geofence flag, so the next enable refreshes places and geofences.
        if (currentUser != null && isEnabled && !Preferences.hasGeofences()) {
            app.launch { PlacesManager.refreshPlacesAndGeofences() }
        }

        val status = if (isEnabled) "enabled" else "disabled"

        Logger.debug("Location provider has been $status")

        app.launch {
            try {
                currentUser?.let { user ->
                    currentCircle?.let {
                        CircleManager.executeOnAllActiveCircles { circle ->
                            MemberStateManager.update(user.id, circle.id, isEnabled)
                        }
                    }
                }

                // If the permission state is still unknown, the member state updates above still
                // happen but nothing is published.
                val isLocationPermissionEnabled = LocationSharingStateManager.isLocationPermissionEnabled
                    ?: return@launch

                LocationSharingStateManager.publishLocationSharingChangesToAllCircles(
                    systemLocationSharingPreviousState,
                    isLocationPermissionEnabled,
                )
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    fun setLocationProviderStatusChangeListener(locationProviderStatusChangeListener: ((isEnabled: Boolean) -> Unit)?) {
        this.locationProviderChangeListener = locationProviderStatusChangeListener
    }

    suspend fun showLocationProviderDialog(activity: Activity) {
        LocationManager.showLocationProviderDialog(activity)
    }

    /**
     * Reads only the GPS provider; if the system service is unavailable or throws, falls back to
     * the stored value, then to false.
     */
    fun isLocationEnabled(): Boolean {
        try {
            val locationManager: android.location.LocationManager? = app.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager?

            return locationManager?.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                ?: Preferences.isLocationProviderEnabled()
                ?: false
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }

        return Preferences.isLocationProviderEnabled()
            ?: false
    }
}
