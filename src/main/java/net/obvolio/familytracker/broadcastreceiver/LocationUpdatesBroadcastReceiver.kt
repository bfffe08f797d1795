/*
 * Turns location-update broadcasts carrying a Play Services LocationResult into calls to
 * LocationManager.onLocationUpdated, ignoring intents with another action.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.LocationResult
import net.obvolio.familytracker.app.App
import net.obvolio.familytracker.service.LocationManager

class LocationUpdatesBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private const val ACTION_NAME = ".LOCATION_UPDATES"
        /**
         * A getter, so the package name is read on each access rather than once.
         */
        val ACTION_LOCATION_UPDATES get() = App.instance.packageName + ACTION_NAME
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action == ACTION_LOCATION_UPDATES) {
            // extractResult gives null when the intent holds no result, and such broadcasts are
            // dropped.
            LocationResult.extractResult(intent)?.let {
                LocationManager.onLocationUpdated(it, true)
            }
        }
    }
}
