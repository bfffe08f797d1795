/*
 * Repeating timer that, every three minutes, sends the XMPP online state when connected,
 * authenticated and foregrounded, and sends the offline state otherwise.
 */
package net.obvolio.familytracker.view.activity

import android.os.CountDownTimer
import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.util.Logger

/**
 * A total of Long.MAX_VALUE keeps it ticking indefinitely, and the first tick fires as soon as
 * start() is called.
 */
class OnlinePresenceStateCounter : CountDownTimer(Long.MAX_VALUE, 3 * 60_000L) {

    override fun onTick(millisUntilFinished: Long) {
        app.launch {
            if (XMPPManager.isConnectedAndAuthenticated && app.isForegrounded) {
                Logger.debug("XMPP", "Sending online state")
                XMPPManager.sendOnlineState()
            }
            else {
                XMPPManager.sendOfflineState()
            }
        }
    }

    override fun onFinish() {
    }
}
