/*
 * Rebuilds app state after a device boot, from either the standard boot action or
 * "android.intent.action.QUICKBOOT_POWERON", in one coroutine on the app scope. It marks the clock
 * as restarted, recomputes time data and, when online, pulls remote configuration. It then
 * restores the current user and circle, starts the MQTT foreground service and refreshes places
 * and geofences. The configuration phase and the restore phase each have their own try, so a
 * failure in the first does not stop the second.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import kotlinx.coroutines.launch

import net.obvolio.familytracker.api.manager.AppConfig
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.manager.UserMovementManager
import net.obvolio.familytracker.app.manager.workmanager.FetchingSubscriptionsWorker
import net.obvolio.familytracker.app.manager.workmanager.SyncHealthDataWorker
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils

/**
 * Track the device boot/restart time.
 */
class BootBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Any other action returns at once, so the work below runs only on boot.
        if (intent?.action != Intent.ACTION_BOOT_COMPLETED &&
            intent?.action != "android.intent.action.QUICKBOOT_POWERON"
        ) return

        app.launch {
            Logger.debug("Device just booted up, get the data (geofences, places, users)")
            CrashlyticsManager.log("Device just booted up!")

            // Set before the time data is recomputed, outside any try, so the flag is stored even
            // if later steps fail.
            Preferences.setSystemClockRestartedWithoutGettingNewTimeData(true)
            TimelineManager.calculateAndSaveTimeDataAfterBoot()

            try {
                if (NetworkUtils.isNetworkAvailable()) {
                    AppConfig.pullConfigurations()

                    // This inner try covers only the idle-movement publish. Its failure enqueues
                    // the same two background workers as a failure of pullConfigurations in the
                    // outer catch. When offline, neither worker is enqueued.
                    try {
                        UserMovementManager.publishIdleUserMovementActivityIfNeeded()
                    } catch (e: Exception) {
                        CrashlyticsManager.logException(Exception("Device booted up, but couldn't pull configs!", e))
                        SyncHealthDataWorker.enqueueWork()
                        FetchingSubscriptionsWorker.enqueueWork()
                    }
                }
            } catch (e: Exception) {
                CrashlyticsManager.logException(Exception("Device booted up, but couldn't pull configs!", e))
                SyncHealthDataWorker.enqueueWork()
                FetchingSubscriptionsWorker.enqueueWork()
            }
            try {
                // The user and circle are re-initialized only when either is missing, and before
                // the MQTT start and the place refresh.
                if (currentUser == null || currentCircle == null) {
                    UserManager.initializeCurrentUserAndCircle()
                    Logger.debug("re-initialized current user and current circle because they are null")
                }
                MQTTForegroundService.start()
                PlacesManager.refreshPlacesAndGeofences()
            } catch (e: Exception) {
                Logger.error(e)
                CrashlyticsManager.logException(e)
            }
        }
    }
}
