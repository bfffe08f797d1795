/*
 * Reacts to network state changes. When connectivity comes back, it launches a coroutine on app.
 * If the app is foregrounded and there is both a current user and a current circle, that coroutine
 * resubscribes DataStreamReceiver to that user and circle. Losing connectivity triggers nothing
 * here.
 */
package net.obvolio.familytracker.api.manager

import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.util.Logger

object ConnectivityManager {

    fun onInternetConnectionStateChanged(enabled: Boolean) {
        if (enabled) {
            app.launch {
                // The foreground state is read when the coroutine runs, not when the callback
                // fires.
                if (app.isForegrounded) {
                    getCurrentUser()?.let { user ->
                        getCurrentCircle()?.let { circle ->
                            Logger.debug("onInternetConnectionStateChanged to true & the app is foregrounded, because of that we need to subscribe to MQTT topics!")
                            DataStreamReceiver.subscribe(user, circle)
                        }
                    }
                }
            }
        }
    }
}
