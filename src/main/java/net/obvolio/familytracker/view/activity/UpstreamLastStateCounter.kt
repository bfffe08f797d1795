/*
 * Repeating timer that, every ten minutes on a background coroutine, force-publishes the user's
 * last state when the user is marked as delaying location sends, and logs any error.
 */
package net.obvolio.familytracker.view.activity

import android.os.CountDownTimer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.util.Logger

/**
 * A total of Long.MAX_VALUE keeps it ticking, and the first tick fires on start().
 */
class UpstreamLastStateCounter(): CountDownTimer(Long.MAX_VALUE, 10 * 60_000L) {

    override fun onTick(millisUntilFinished: Long) {
        Logger.debug("CounterForUpstreamLastState started")
        app.launch(Dispatchers.Default) {
            try {
                // Comparing to true skips the publish when the check returns null.
                if (UserManager.currentUserIsDelayedSendingOfLocation() == true) {
                    MemberStateManager.upstreamLastState(forcePublish = true)
                    Logger.debug("current user last location submitted")
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    override fun onFinish() {
    }
}
