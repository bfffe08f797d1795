/*
 * Records a retried message as SENT in local storage while holding XMPPManager's save mutex, so it
 * cannot interleave with other saves.
 */
package net.obvolio.familytracker.app.manager

import java.util.Date

import kotlinx.coroutines.sync.withLock

import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.data.database.entity.MessageState

import org.jivesoftware.smack.packet.Message

internal suspend fun retrySendMessageSave(message: Message, chatMessage: ChatMessage, currentDate: Date) {
    XMPPManager.saveMessageMutex.withLock {
        val messageState = MessageState.SENT
        // With no signed-in user nothing is saved; the group id comes from the existing chat
        // message.
        val from = currentUser?.id ?: return@withLock
        val groupId = chatMessage.groupId

        XMPPManager.saveMessageLocal(message, messageState, from, groupId, currentDate.time)
    }
}
