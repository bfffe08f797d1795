/*
 * Builds a ChatMessage from an XMPP message view and upserts it into the app database, writing its
 * chat group before the message itself. Because the stanza id becomes the message id, storing the
 * same stanza again goes through upsert rather than adding a second copy.
 */
package net.obvolio.familytracker.app.manager

import java.util.Date

import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

import org.jivesoftware.smack.packet.MessageView

internal suspend fun storeMessageLocal(
    message: MessageView,
    groupId: String,
    messageDate: Date,
    messageState: MessageState,
    from: String,
    contentType: MessageContentType
) {
    try {
        val id = message.stanzaId
        val body = message.body
        val type = message.type
        val date = messageDate.time

        val chatMessage = ChatMessage(id, groupId, date, messageState, from, contentType, body, type)

        val chatGroup = ChatsManager.getGroupFromMessage(chatMessage)
        // The group row is written first so it is present before the message that belongs to it.
        AppDatabase.instance.chatGroupDao().upsert(chatGroup)

        AppDatabase.instance.messageDao().upsert(chatMessage)
    } catch (exception: Exception) {
        Logger.error(exception)
        CrashlyticsManager.logException(exception)
    }
}
