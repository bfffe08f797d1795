package net.obvolio.familytracker.app.manager

import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import org.jxmpp.jid.impl.JidCreate

@Throws(Exception::class)
internal suspend fun setCurrentActiveChat(withId: String?) {
    try {
        // No chat id means there is no active chat
        if (withId == null) {
            // Clearing needs no connection, so this returns before any connect attempt.
            XMPPManager.currentActiveChat = null
            return
        } else {
            // If not connected, try to connect
            if (!XMPPManager.isConnectedAndAuthenticated) XMPPManager.connect()

            // If connection couldn't be established
            if (!XMPPManager.isConnectedAndAuthenticated) return
        }

        val jid = JidCreate.entityBareFrom(XMPPManager.getUserJidString(withId))
        // A null chatManager clears the active chat instead of keeping the old one.
        XMPPManager.currentActiveChat = XMPPManager.chatManager?.chatWith(jid)
    } catch (e: Exception) {
        // Errors, such as a malformed JID, are logged and swallowed here.
        Logger.error(e)
        CrashlyticsManager.logException(e)
    }
}
