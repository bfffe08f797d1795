/*
 * Keeps a charging flag in step with the power cable. On a power-connected or power-disconnected
 * broadcast, it stores the flag in Preferences and then asks BatteryStateManager to check the
 * battery status again. The handler runs in a main-dispatcher coroutine on app and does nothing
 * unless UserManager.initializeCurrentUserAndCircle returns true. register adds the receiver at
 * runtime with one filter per action, and unregister removes it.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.BatteryStateManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Logger

class PowerConnectionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        app.launch(Dispatchers.Main) {
            // If the user and circle cannot be initialized, the preference is not updated and no
            // battery check runs, so that plug event is dropped.
            if (!UserManager.initializeCurrentUserAndCircle()) return@launch

            when (intent.action) {
                Intent.ACTION_POWER_CONNECTED -> {
                    // The preference is written before the battery check runs, in both branches.
                    Preferences.deviceCharging = true
                    BatteryStateManager.checkAndUpdateBatteryStatus()
                    Logger.debug("PowerConnectionReceiver", "The Device is charging")
                }

                Intent.ACTION_POWER_DISCONNECTED -> {
                    Preferences.deviceCharging = false
                    BatteryStateManager.checkAndUpdateBatteryStatus()
                    Logger.debug("PowerConnectionReceiver", "The Device is not charging")
                }
            }
        }
    }

    fun register(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Context.RECEIVER_NOT_EXPORTED only exists from API 33, so older versions use the
            // two-argument overload.
            context.registerReceiver(this, IntentFilter(Intent.ACTION_POWER_CONNECTED), Context.RECEIVER_NOT_EXPORTED)
            context.registerReceiver(this, IntentFilter(Intent.ACTION_POWER_DISCONNECTED), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, IntentFilter(Intent.ACTION_POWER_CONNECTED))
            context.registerReceiver(this, IntentFilter(Intent.ACTION_POWER_DISCONNECTED))
        }
    }

    /**
     * A single call removes both filters registered above. Calling it when the receiver is not
     * registered throws IllegalArgumentException.
     */
    fun unregister(context: Context) = context.unregisterReceiver(this)
}
