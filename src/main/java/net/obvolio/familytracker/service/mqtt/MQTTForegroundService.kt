/*
 * Runs a sticky, location-type foreground service so MQTT work can continue in the background, and
 * reports through a local broadcast whether that service is ready. Callers use the companion.
 * start checks whether a foreground service is needed, whether battery optimizations are ignored
 * and, on Android 14 and later, location permission; it then picks the notification title and asks
 * the system to start the service. onStartCommand reads that title from shared companion state,
 * promotes the service to the foreground and broadcasts success or failure. stop refuses a
 * non-forced stop within ten seconds of the last start, or while the user is in a vehicle.
 */
package net.obvolio.familytracker.service.mqtt

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.MovementActivity
import net.obvolio.familytracker.app.manager.BatteryOptimizationManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.StickyNotificationManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamSender
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.util.Logger

class MQTTForegroundService : Service() {

    /**
     * Binding is not supported; the service is only started and stopped through intents.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * After startForegroundService the system expects startForeground to be called soon. On
     * failure the service stops itself and sends a not-ready broadcast.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // notificationTitleResId is companion state that start writes before calling
            // startForegroundService, so the title reflects the permission check made at that
            // call. It defaults to checking_for_updates when start has not set it in this process.
            val notification = StickyNotificationManager.getUpdateLocationStickyNotification(this, notificationTitleResId)

            // From Android 10 the service type is passed as location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The same id is used on both paths, so it is one sticky notification.
                startForeground(
                    NotificationsManager.NOTIFICATION_ID_FOREGROUND_SERVICE,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                )
            } else {
                startForeground(NotificationsManager.NOTIFICATION_ID_FOREGROUND_SERVICE, notification)
            }

            // Listeners are told the service is ready only after startForeground returned without
            // throwing.
            DataStreamSender.sendMqttServiceReadyLocalBroadcast(true)
        } catch (exception: Exception) {
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
            DataStreamSender.sendMqttServiceReadyLocalBroadcast(false)
            stopSelf()
        }

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand and its startForeground step again.
        return START_STICKY
    }

    companion object {
        /**
         * Ten seconds in milliseconds: the window after a start during which a non-forced stop is
         * refused.
         */
        private const val START_FOREGROUND_SERVICE_TIMEOUT = 10000L
        private var notificationTitleResId = R.string.checking_for_updates
        /**
         * Set after each start request. It is null before the first start or when TimelineManager
         * had no date, and a null value leaves the time window inactive.
         */
        private var lastTimeOfStartingForegroundService: Long? = null

        const val MQTT_FOREGROUND_SERVICE_NOTIFICATION_INTENT_TYPE = "MQTTForegroundServiceNotificationIntentType"
        const val REQUEST_CODE_FOR_MAIN_ACTIVITY = 77

        fun stop(force: Boolean = false) {
            try {
                // Without a current time a non-forced stop returns at once.
                val currentTime = TimelineManager.getDate()?.time
                if (currentTime == null && !force) return
                // Service was started too recently to be stopped
                val canNatStoppingForegroundService = lastTimeOfStartingForegroundService?.let {
                    currentTime != null && currentTime - it < START_FOREGROUND_SERVICE_TIMEOUT
                } ?: false

                // A non-forced stop is also skipped while the last stored movement activity is
                // IN_VEHICLE_ENTERED; force bypasses both checks.
                if (!force && (Preferences.getLastEnteredUserMovementActivity()?.second == MovementActivity.IN_VEHICLE_ENTERED ||
                            canNatStoppingForegroundService)
                ) {
                    Logger.debug("MQTTForegroundService", "Stop foreground service skipped, canNatStoppingForegroundService: $canNatStoppingForegroundService")
                    return
                }

                // Even when the checks pass, a non-forced stop only happens if battery
                // optimizations are ignored. Otherwise the call ends with nothing stopped and
                // nothing logged.
                if (force || BatteryOptimizationManager.isIgnoringBatteryOptimizations()) {
                    val mqttServiceForegroundServiceIntent = Intent(app, MQTTForegroundService::class.java)
                    app.stopService(mqttServiceForegroundServiceIntent)
                    Logger.debug("MQTTForegroundService", "Foreground service stopped")
                }
            } catch (exception: Exception) {
                // Exceptions are logged and not rethrown to the caller.
                CrashlyticsManager.logException(exception)
                Logger.error(exception)
            }
        }

        /**
         * The defaults run every check. Callers can skip the background-run check or the battery
         * check, or pass a known permission result so it is not looked up again.
         */
        fun start(
            checkBatteryOptimization: Boolean = true,
            checkCanRunBackgroundService: Boolean = true,
            locationPermissionAccepted: Boolean? = null,
        ) {
            try {
                Logger.debug("MQTTForegroundService", "app is in foreground:${app.isForegrounded}")

                // When the app may already run background work, no service is started, yet
                // listeners still get a ready broadcast of true.
                if (checkCanRunBackgroundService && app.canRunBackgroundService()) {
                    Logger.debug("MQTTForegroundService", "App is in foreground so no need to run a foreground service!")
                    DataStreamSender.sendMqttServiceReadyLocalBroadcast(true)
                    return
                }

                // Without the battery-optimization exemption the start is refused and listeners
                // get false.
                if (checkBatteryOptimization && !BatteryOptimizationManager.isIgnoringBatteryOptimizations()) {
                    DataStreamSender.sendMqttServiceReadyLocalBroadcast(false)
                    return
                }

                val isLocationPermissionAccepted =
                    locationPermissionAccepted ?: LocationManager.isLocationPermissionAndLocationServiceEnable()
                // From Android 14 a location-type foreground service is not started without
                // location permission and location service. Earlier versions start it anyway, with
                // the checking_for_updates title.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    if (!isLocationPermissionAccepted) {
                        DataStreamSender.sendMqttServiceReadyLocalBroadcast(false)
                        return
                    }
                }

                notificationTitleResId =
                    if (isLocationPermissionAccepted) R.string.updating_location
                    else R.string.checking_for_updates

                val mqttServiceForegroundServiceIntent = Intent(app, MQTTForegroundService::class.java)
                app.startForegroundService(mqttServiceForegroundServiceIntent)

                // Recorded after the start request, so stop's ten-second window counts from here;
                // a null date clears the window.
                lastTimeOfStartingForegroundService = TimelineManager.getDate()?.time

                Logger.debug("MQTTForegroundService", "Foreground service started")
            } catch (exception: Exception) {
                // Any failure, including the system refusing a foreground-service start from the
                // background, ends with a not-ready broadcast.
                CrashlyticsManager.logException(exception)
                Logger.error(exception)
                DataStreamSender.sendMqttServiceReadyLocalBroadcast(false)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (exception is ForegroundServiceStartNotAllowedException) {
                        CrashlyticsManager.logException(exception)
                        Logger.error(exception)
                    }
                }
            }
        }
    }
}
