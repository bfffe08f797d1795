/*
 * Sends a seen receipt for a message, logging and swallowing any exception so that callers such as
 * the chat state listener keep running.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.util.Logger
import org.jivesoftware.smack.packet.Message

fun sendSeenReceiptSafely(message: Message) {
    try {
        XMPPManager.sendSeenReceipt(message)
    } catch (e: Exception) {
        Logger.error(e)
    }
}
