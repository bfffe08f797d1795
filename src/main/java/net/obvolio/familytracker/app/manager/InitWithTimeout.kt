/*
 * Runs the chat setup steps in a fixed order; the first exception skips all later steps and is
 * logged and reported.
 */
package net.obvolio.familytracker.app.manager

import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

suspend fun XMPPManager.initWithTimeout() {
    try {
        mamManager?.enableMamForAllMessages()
        initRoster()
        addChatListener()
        joinToMUCs()
        ChatsManager.deleteOldMessages()
        setCurrentActiveChat(null)
        getChatsHistory()
        retrySendFailedMessages()
    } catch (e: Exception) {
        Logger.error(e)
        CrashlyticsManager.logException(e)
    }
}
