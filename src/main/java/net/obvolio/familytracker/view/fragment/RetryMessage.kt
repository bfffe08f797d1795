/*
 * Retries sending a stored chat message through the messaging manager, logging any exception
 * instead of passing it to the caller.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.util.Logger

suspend fun retryMessage(message: ChatMessage) {
    try {
        XMPPManager.retrySendMessage(message)
    } catch (e: Exception) {
        Logger.error(e)
    }
}
