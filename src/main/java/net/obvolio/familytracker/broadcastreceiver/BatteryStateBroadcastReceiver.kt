/*
 * Reacts to the system's battery-low and battery-okay broadcasts. It refreshes the stored battery
 * status on the main dispatcher, then sends the last location upstream on the default dispatcher.
 * register must be called on a Context before broadcasts arrive, and unregister on the same
 * Context to stop them.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.BatteryStateManager

class BatteryStateBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        app.launch(Dispatchers.Main) {
            if (intent?.action == Intent.ACTION_BATTERY_LOW) {
                BatteryStateManager.checkAndUpdateBatteryStatus()
            } else if (intent?.action == Intent.ACTION_BATTERY_OKAY) {
                BatteryStateManager.checkAndUpdateBatteryStatus()
            }
            // The upload runs for every delivered intent, after the status check, and off the main
            // thread.
            withContext(Dispatchers.Default) {
                MemberStateManager.upstreamLastLocation()
            }
        }
    }

    fun register(context: Context) {
        // From API 33, registerReceiver takes an export flag. NOT_EXPORTED keeps other apps from
        // sending to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, IntentFilter(Intent.ACTION_BATTERY_LOW), Context.RECEIVER_NOT_EXPORTED)
            context.registerReceiver(this, IntentFilter(Intent.ACTION_BATTERY_OKAY), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, IntentFilter(Intent.ACTION_BATTERY_LOW))
            context.registerReceiver(this, IntentFilter(Intent.ACTION_BATTERY_OKAY))
        }
    }

    fun unregister(context: Context) {
        // The same instance is registered for both filters, so one unregister call removes both.
        context.unregisterReceiver(this)
    }
}
