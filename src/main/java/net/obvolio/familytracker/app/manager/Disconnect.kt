/*
 * Tears down the XMPP session on the IO dispatcher by clearing the active chat, disconnecting, and
 * then calling clear().
 */
package net.obvolio.familytracker.app.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

internal suspend fun XMPPManager.disconnectTask() {
    // Disconnecting can block, so it runs off the caller's thread.
    withContext(Dispatchers.IO) {
        try {
            setCurrentActiveChat(null)
            XMPPConnection?.disconnect()
        } catch (e : Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
        // This runs even if disconnecting threw.
        clear()
    }
}
