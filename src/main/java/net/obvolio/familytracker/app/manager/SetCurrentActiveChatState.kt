/*
 * Sends a chat state to one user's chat. It connects first if needed, returns quietly if still not
 * connected, makes that user's chat the active one, then sets the state on it. Any exception is
 * logged and reported, not rethrown.
 */
package net.obvolio.familytracker.app.manager

import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import org.jivesoftware.smackx.chatstates.ChatState
import org.jxmpp.jid.impl.JidCreate

@Throws(Exception::class)
internal suspend fun setCurrentActiveChatState(
    chatWithUserId: String, newState: ChatState
) {
    try {
        // If not connected, try to connect
        if (!XMPPManager.isConnectedAndAuthenticated) XMPPManager.connect()

        // If connection couldn't be established
        if (!XMPPManager.isConnectedAndAuthenticated) return

        val userJid = JidCreate.entityBareFrom(XMPPManager.getUserJidString(chatWithUserId))
        // This replaces any previously active chat, so the active chat follows the last user a
        // state was sent to.
        XMPPManager.currentActiveChat = XMPPManager.chatManager?.chatWith(userJid)
        XMPPManager.chatStateManager?.setCurrentState(newState, XMPPManager.currentActiveChat)
    } catch (e: Exception) {
        Logger.error(e)
        CrashlyticsManager.logException(e)
    }
}
