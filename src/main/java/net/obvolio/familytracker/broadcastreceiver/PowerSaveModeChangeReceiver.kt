/*
 * Reacts to power save mode being switched on or off. onReceive accepts the standard action or any
 * action listed in SmartPowerManager.POWER_SAVE_MODE_CHANGE_ACTIONS, then reads the current mode
 * from SmartPowerManager. Only when that mode differs from Preferences.isPowerSaveMode does it
 * show or cancel the battery saver notification and launch SmartPowerManager.onPowerSaveModeChange
 * on app. register listens for a single action chosen by device manufacturer, so the action check
 * in onReceive has to let that action through.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.SmartPowerManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Logger

class PowerSaveModeChangeReceiver : BroadcastReceiver() {

    companion object {
        /**
         * This is the standard platform action. It is compared exactly, while entries in the list
         * are compared ignoring case.
         */
        const val ACTION = "android.os.action.POWER_SAVE_MODE_CHANGED"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast passes if its action matches a list entry ignoring case, or equals ACTION
        // exactly. A null action matches no entry and differs from ACTION, so it is logged and
        // rejected.
        if (!SmartPowerManager.POWER_SAVE_MODE_CHANGE_ACTIONS.any { it.equals(intent.action, true) } && intent.action != ACTION) {
            Logger.debug("PowerSaveMode", "Power save mode changed receiver received a wrong action ${intent.action}")
            return
        }

        try {
            val isPowerSaveMode = SmartPowerManager.isPowerSaveMode(context)
            // When the mode equals the stored value, a repeated broadcast does nothing. This
            // comparison does not write the preference itself.
            if (Preferences.isPowerSaveMode != isPowerSaveMode) {
                try {
                    if (isPowerSaveMode) NotificationsManager.showBatterySaverModeEnabledNotification()
                    else NotificationsManager.cancelNotification(NotificationsManager.NOTIFICATION_ID_BATTERY_SAVER)

                    // This runs asynchronously, and onReceive returns without waiting for it, so
                    // the debug log below can appear before it finishes.
                    app.launch { SmartPowerManager.onPowerSaveModeChange(isPowerSaveMode) }

                    Logger.debug("PowerSaveMode", "power save mode changed to = $isPowerSaveMode")
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        } catch (e: Exception) {
            Logger.error("Couldn't do work when power save mode changed, cause: ${e.cause}", e)
        }
    }

    fun register(context: Context) {
        // This value is read only for the log line.
        val isPowerSaveMode = SmartPowerManager.isPowerSaveMode(context)
        Logger.debug("PowerSaveMode", "registering receiver for power save mode, current mode = $isPowerSaveMode")

        // Some manufacturers broadcast their own power save mode action
        val intentFilter = IntentFilter().apply {
            val manufacturer = Build.MANUFACTURER
            // Exactly one action is added. On the two named manufacturers, the standard ACTION is
            // not registered at all.
            when {
                manufacturer.equals("HUAWEI", ignoreCase = true) -> addAction("huawei.intent.action.POWER_MODE_CHANGED_ACTION")
                manufacturer.equals("XIAOMI", ignoreCase = true) -> addAction("miui.intent.action.POWER_SAVE_MODE_CHANGED")
                else -> addAction(ACTION)
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED only exists from API 33, so older versions use the
            // two-argument overload.
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else { // start backward compatibility
            context.registerReceiver(this, intentFilter)
        }
    }

    fun unregister(context: Context) {
        // Calling this when the receiver is not registered throws IllegalArgumentException.
        context.unregisterReceiver(this)
    }
}
