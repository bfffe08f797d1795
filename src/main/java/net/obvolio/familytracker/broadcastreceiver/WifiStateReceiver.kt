/*
 * Tracks changes to whether Wi-Fi is enabled, as reported by the system broadcast. Each broadcast
 * compares the state stored in preferences with the current one from WifiStateManager, clears the
 * Wi-Fi off notification whenever Wi-Fi is on, and forwards only real changes. register and
 * unregister attach this same instance to a context, so unregister must follow a register on that
 * context.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build

import net.obvolio.familytracker.api.manager.WifiStateManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.storage.Preferences

class WifiStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action ?: null) {
            WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                val wasWifiEnabled = Preferences.lastWifiState
                val isWifiEnabled = WifiStateManager.isWifiEnabled()

                // The Wi-Fi off notification is cancelled on every broadcast that reports Wi-Fi on,
                // even if the state did not change.
                if (isWifiEnabled) NotificationsManager.cancelNotification(NotificationsManager.WIFI_OFF_NOTIFICATION_ID)

                if (wasWifiEnabled != isWifiEnabled)
                    WifiStateManager.onWifiStateChanged(isWifiEnabled)
            }
        }
    }

    fun register(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The flags argument is passed only from API 33 on. RECEIVER_NOT_EXPORTED stops other
            // apps, but not the system, from delivering this broadcast to the receiver.
            context.registerReceiver(
                /* receiver = */ this,
                /* filter = */ IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION),
                /* flags = */ Context.RECEIVER_NOT_EXPORTED
            )
        } else context.registerReceiver(
            /* receiver = */ this,
            /* filter = */ IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION),
        )
    }

    /**
     * Throws IllegalArgumentException if this instance is not currently registered with the
     * context.
     */
    fun unregister(context: Context) = context.unregisterReceiver(this)
}
