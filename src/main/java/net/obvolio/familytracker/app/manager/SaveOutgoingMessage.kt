/*
 * Saves an outgoing one-to-one message locally as SENDING before it is sent. It holds the same
 * saveMessageMutex as handleIncomingChatMessage, and it logs and reports any exception.
 */
package net.obvolio.familytracker.app.manager

import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import org.jivesoftware.smack.packet.MessageBuilder
import org.jxmpp.jid.EntityBareJid

internal suspend fun saveOutgoingMessage(
    toJid: EntityBareJid,
    messageBuilder: MessageBuilder
) {
    XMPPManager.saveMessageMutex.withLock {
        try {
            TimelineManager.getDate()?.let { currentDate ->
                val fromJid = XMPPManager.getUserJid(currentUser!!.id)
                val groupId = XMPPManager.getOneToOneGroupId(fromJid, toJid)
                XMPPManager.saveMessageLocal(
                    messageBuilder.build(),
                    MessageState.SENDING,
                    currentUser?.id ?: return,
                    groupId,
                    currentDate.time
                )
                Logger.debug(
                    "XMPP",
                    "New message to $toJid: ${messageBuilder.body}" + "messageId:${messageBuilder.stanzaId}"
                )
            }
        } catch (exception: Exception) {
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
        }
    }
}
