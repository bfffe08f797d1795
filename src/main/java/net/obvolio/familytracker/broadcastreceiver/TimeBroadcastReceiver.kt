/*
 * Reacts to system broadcasts for a manual clock change or a timezone change. It logs the event
 * with the current epoch milliseconds to the debug log and Crashlytics, then raises a stored
 * preference flag.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

class TimeBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action falls through without effect. Both handled actions do
        // the same logging and flag update.
        when (intent?.action ?: null) {
            Intent.ACTION_TIME_CHANGED -> {
                val log = "Device's time changed, ${System.currentTimeMillis()}"
                Logger.debug(log); CrashlyticsManager.log(log)
                Preferences.userChangedTimeWithoutGettingAppConfig = true
            }
            Intent.ACTION_TIMEZONE_CHANGED -> {
                val log = "Device's timezone changed, ${System.currentTimeMillis()}"
                Logger.debug(log); CrashlyticsManager.log(log)
                Preferences.userChangedTimeWithoutGettingAppConfig = true
            }
        }
    }
}
