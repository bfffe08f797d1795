/*
 * Marks the message named by a delivery receipt as SEEN, tells XMPPManager's seen listener, then
 * saves the message's chat group again. All of this runs while holding
 * XMPPManager.saveMessageMutex, so it does not interleave with other code holding that lock.
 */
package net.obvolio.familytracker.app.manager

import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

import org.jxmpp.jid.Jid

internal suspend fun handleDeliveryReceipt(receiptId: String?, jid: Jid?, accountJID: Jid?) {
        // The lock is taken before the try, so the finally releases it on every path, including
        // exceptions thrown by the !! checks.
        XMPPManager.saveMessageMutex.lock()

        try {
            var message: ChatMessage? = ChatsManager.getMessageById(receiptId!!)
            message?.let {
                it.messageState = MessageState.SEEN
                AppDatabase.getInstance().messageDao().upsert(it)
            }

            // This runs even when no stored message matches the id. A null jid or accountJID
            // throws here, after the state change is already saved, and the catch logs it.
            XMPPManager.messageSeenListener?.onMessageSeenListener(jid!!, accountJID!!, receiptId)

            message?.let {
                val group = ChatsManager.getGroupFromMessage(it)
                group.lastMessageId = group.lastMessageId
                AppDatabase.getInstance().chatGroupDao().upsert(group)
            }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        } finally {
            XMPPManager.saveMessageMutex.unlock()
        }
    }
