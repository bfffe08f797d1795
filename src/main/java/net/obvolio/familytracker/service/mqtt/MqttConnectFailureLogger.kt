/*
 * Reports an MQTT connect failure to Crashlytics as a new Exception that carries the foreground
 * state and the full stack trace, but only while the network is available.
 */
package net.obvolio.familytracker.service.mqtt

import android.util.Log
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils

internal fun logConnectFailure(exception: Throwable) {
    try {
        // With no network the failure is dropped, so offline connect errors never reach
        // Crashlytics.
        if (NetworkUtils.isNetworkAvailable()) {
            val msg = "Exception when connect to mqtt, app in foreground:" +
                    "${app.isForegrounded} ${Log.getStackTraceString(exception)}"
            CrashlyticsManager.logException(Exception(msg))
        }
    } catch (ex: Exception) {
        Logger.error(ex)
    }
}
