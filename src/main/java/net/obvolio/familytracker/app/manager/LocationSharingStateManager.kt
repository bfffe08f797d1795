/*
 * Sends a location-sharing update event about the current user to each of their circles, carrying
 * both the earlier and the current state of the device location setting and of the location
 * permission. The public entry point runs a per-circle publisher over every circle through
 * CircleManager and logs any exception instead of throwing it. For each unlocked circle, the
 * publisher gets a timestamp from TimelineManager, writes clock diagnostics to Crashlytics, reads
 * the live location and permission status, and passes a LOCATION_SHARING_UPDATED message to
 * DataStreamSender.
 */
package net.obvolio.familytracker.app.manager

import android.os.SystemClock
import kotlinx.coroutines.coroutineScope
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamSender
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.StreamEvent
import net.obvolio.familytracker.util.Logger

/**
 * Publishes the location sharing state of the current user to the members of their circles.
 */
object LocationSharingStateManager {

    /**
     * Read from Preferences on every access, so it reflects the stored value rather than the live
     * permission check that publishing uses.
     */
    val isLocationPermissionEnabled: Boolean?
        get() = Preferences.isLocationForegroundAndBackgroundPermissionEnabled()

    val isLocationSystemConfigEnabled: Boolean?
        get() = Preferences.isLocationProviderEnabled()

    /**
     * Publishes the location sharing state to every circle; errors are logged, not thrown.
     * @param systemLocationSharingPreviousState false if previous state is disabled.
     * @param locationPermissionPreviousState false if previous state is disabled.
     */
    suspend fun publishLocationSharingChangesToAllCircles(systemLocationSharingPreviousState: Boolean, locationPermissionPreviousState: Boolean, canSkipRunningForegroundService: Boolean = false) {
        // Any exception that escapes the per-circle work is caught and logged, so callers always
        // return normally even if publishing fails.
        try {
            CircleManager.executeOnAllCircles {
                publishLocationSharingChanges(it, systemLocationSharingPreviousState, locationPermissionPreviousState, canSkipRunningForegroundService)
            }
        }
        catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Publishes the location sharing state to the given circle unless it is locked.
     * @param systemLocationSharingPreviousState false if previous state is disabled.
     * @param locationPermissionPreviousState false if previous state is disabled.
     */
    private suspend fun publishLocationSharingChanges(
            circle: Circle,
            systemLocationSharingPreviousState: Boolean,
            locationPermissionPreviousState: Boolean,
            canSkipRunningForegroundService: Boolean = false
    ) {
        // Locked circles get no event at all.
        if (circle.isLocked())
            return

        coroutineScope {
            // Without a timestamp no event can be sent, so the whole circle is skipped; the
            // Crashlytics lines below are written only when a date exists.
            val currentDate = TimelineManager.getDate() ?: return@coroutineScope

            // These logs record the clock and time-data state next to the timestamp used, so a
            // wrong event time can be traced afterwards.
            CrashlyticsManager.log("System clock restarted = ${Preferences.isSystemClockRestartedWithoutGettingNewTimeData()}")
            CrashlyticsManager.log("Time changed by user = ${Preferences.isUserChangedTimeWithoutGettingAppConfig()}")
            CrashlyticsManager.log("Current Date when sending location sharing update event is: $currentDate")

            val lastRegisteredTimeData = Preferences.getLastRegisteredTimeData()
            val registeredSystemClock = lastRegisteredTimeData?.systemClock
            val registeredUtcTime = lastRegisteredTimeData?.utcTime
            val registeredUnixTime = lastRegisteredTimeData?.unixTime

            CrashlyticsManager.log("TimeData is:1- System clock = $registeredSystemClock \n 2- UTC time= $registeredUtcTime \n 3- Unix time = $registeredUnixTime")
            CrashlyticsManager.log("SystemClock: ${SystemClock.elapsedRealtime()}")

            // With no current user nothing is sent, though the diagnostics above have already been
            // logged.
            val currentUser = net.obvolio.familytracker.api.manager.currentUser ?: return@coroutineScope

            // These states are read live at send time, while the previous states come from the
            // caller. For example, a previous value of false with a current value of true tells
            // receivers that the setting was just turned on.
            val systemLocationSharingEnabled = LocationProviderStatusManager.isLocationEnabled()
            val locationPermissionEnabled =
                    LocationPermissionManager.isLocationForegroundAndBackgroundPermissionGranted()

            val data = mutableMapOf<String, Any?>(
                    "systemLocationSharingPreviousState" to systemLocationSharingPreviousState,
                    "locationPermissionPreviousState" to locationPermissionPreviousState,
                    "systemLocationSharingEnabled" to systemLocationSharingEnabled,
                    "locationPermissionEnabled" to locationPermissionEnabled,
                    "userName" to currentUser.fullName
            )

            val mqttEventType = MQTTEventType.LOCATION_SHARING_UPDATED
            val message = StreamEvent.createMessageData(payload = data, eventType = mqttEventType)
            // The local broadcast action comes from the event type's namespace, so it always
            // matches the event type passed to send.
            val broadcastAction = mqttEventType.namespace.localBroadcastActionName()
            // The event is addressed by the current user's id and this circle's id and stamped
            // with the timeline date in milliseconds; canSkipRunningForegroundService is passed
            // through unchanged from the public caller.
            DataStreamSender.send(
                    broadcastAction,
                    currentUser.id,
                    circle.id,
                    mqttEventType,
                    currentDate.time,
                    null,
                    null,
                    message = message,
                    canSkipRunningForegroundService = canSkipRunningForegroundService
            )
        }
    }
}
