/*
 * Listens for location-provider changes through a receiver registered at runtime. On each
 * broadcast it asks LocationProviderStatusManager to check provider status again, in a coroutine
 * bounded to one minute. register and unregister must be called on the same instance.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.LocationProviderStatusManager
import net.obvolio.familytracker.util.Logger

class LocationProviderStatusBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        // Only the log depends on the action; a null intent compares as false here but still
        // triggers the check below.
        if (intent?.action.equals("android.location.PROVIDERS_CHANGED")) {
            Logger.debug("onReceive location provider change broadcast receiver")
        }

        // Wait for a maximum of 1min to complete. Otherwise, timeout.
        app.launch {
            // After 60 000 ms the check is cancelled and its result dropped, with no error logged.
            withTimeoutOrNull(60_000) {
                try {
                    LocationProviderStatusManager.checkAndUpdateLocationProviderStatus()
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
    }

    fun register(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered as not exported, so other apps cannot send to
            // it.
            context.registerReceiver(this, IntentFilter("android.location.PROVIDERS_CHANGED"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(this, IntentFilter("android.location.PROVIDERS_CHANGED"))
        }
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }
}
