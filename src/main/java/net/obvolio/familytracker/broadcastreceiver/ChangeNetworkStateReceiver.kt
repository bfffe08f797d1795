/*
 * Reacts to connectivity-change broadcasts by checking network availability again and acting on
 * the result in two separate coroutines on the app scope. The first runs on the main dispatcher
 * and passes the boolean to ConnectivityManager, then to the callback given at construction. The
 * second reconnects XMPP only while the app is foregrounded. Each coroutine catches and logs its
 * own exceptions, so a failure in one does not stop the other.
 */
package net.obvolio.familytracker.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.ConnectivityManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.callback.ValueCallback
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils

class ChangeNetworkStateReceiver(private val valueCallback: ValueCallback<Boolean>) : BroadcastReceiver() {

    companion object {
        const val ACTION_CONNECTION_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Availability is read inside each coroutine rather than from the intent, so the two may
        // see different values if the network changes between reads.
        app.launch(Dispatchers.Main) {
            try {
                val networkAvailable = NetworkUtils.isNetworkAvailable()
                ConnectivityManager.onInternetConnectionStateChanged(networkAvailable)
                valueCallback.onValueReturned(networkAvailable)
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        // Reconnect to XMPP only when the app is in the foreground and the network is back.
        app.launch {
            try {
                if (NetworkUtils.isNetworkAvailable() && app.isForegrounded) {
                    XMPPManager.connect()
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }
}
