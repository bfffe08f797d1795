/*
 * Handles geofence broadcasts by queuing intents with the geofence action for
 * GeofenceTransitionsJobIntentService. For every intent, whatever its action, it then starts the
 * MQTT foreground service and sends the last known location upstream in a coroutine on
 * Dispatchers.Default.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.app.App
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.service.geofence.GeofenceTransitionsJobIntentService
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService
import net.obvolio.familytracker.util.Logger

class GeofenceBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private const val ACTION_NAME = ".GEOFENCE_UPDATES"
        val ACTION_GEOFENCE_UPDATES get() = App.instance.packageName + ACTION_NAME
    }

    override fun onReceive(context: Context, intent: Intent) {
        try {
            if (intent.action == ACTION_GEOFENCE_UPDATES) {
                // Handles the Intent
                GeofenceTransitionsJobIntentService.enqueueWork(context, intent)
            }
            // This block sits outside the action check, so it runs for every broadcast. It needs
            // its own try/catch because the outer one does not cover code that runs later inside
            // the coroutine.
            app.launch(Dispatchers.Default) {
                try {
                    MQTTForegroundService.start(false)
                    MemberStateManager.upstreamLastLocation()
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
