/*
 * Reads and updates chat groups and messages in the local Room database, and hands outgoing
 * messages and seen receipts to XMPPManager. One-to-one groups are keyed by two user ids joined
 * with "@", so several methods split the group id to find the other participant, while multi-user
 * groups use the group id itself as the room target. Seen handling sets messageState on loaded
 * messages, writes them back with upsert, and then refreshes the group through
 * updateGroupLastMessage. Cleanup methods run on the IO dispatcher and remove voice files from
 * app.filesDir as well as database rows.
 */
package net.obvolio.familytracker.app.manager

import androidx.lifecycle.LiveData
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.ChatGroup
import net.obvolio.familytracker.app.data.database.entity.ChatGroupType
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import org.jivesoftware.smack.packet.Message

/**
 * Manage only chats (get messages, send messages, etc.)
 */
object ChatsManager {

    suspend fun getAllGroupsImmediately() = AppDatabase.getInstance().chatGroupDao().allImmediately()
    suspend fun getAllOneToOneGroupsImmediately() =
        AppDatabase.getInstance().chatGroupDao().getByGroupType(ChatGroupType.ONE_TO_ONE)

    /**
     * The getter calls the DAO on every access, so each read of this property returns a new Flow
     * rather than a cached one.
     */
    val allGroups: Flow<List<ChatGroup>>
        get() = AppDatabase.getInstance().chatGroupDao().all()

    /**
     * Like allGroups, each access asks the DAO for a new LiveData.
     */
    val anotherMessages: LiveData<List<ChatMessage>>
        get() = AppDatabase.getInstance().messageDao().getAllAnotherMessages()

    suspend fun sendMessage(
        body: String,
        messageContentType: MessageContentType,
        group: ChatGroup,
        repliedMessageId: String? = null
    ): Boolean {
        try {
            // A multi-user group's id is used directly as the room target. For a one-to-one id
            // such as "a@b" with current user "a", the split gives ["a", "b"] and "b" is chosen.
            // With no signed-in user the result is null.
            val anotherUserId = if (group.type == ChatGroupType.MULTI_USER)
                group.id else
                currentUser?.id?.let {
                    group.id.split("@")
                        .find { userId ->
                            userId != currentUser?.id
                        }
                }
            // Null here means either no user is signed in or no part of the id differs from the
            // current user id; nothing is sent and false is returned.
            if (anotherUserId == null) return false
            return if (group.type == ChatGroupType.MULTI_USER) {
                XMPPManager.sendRoomMessage(
                    body,
                    messageContentType,
                    anotherUserId,
                    repliedMessageId
                )
            } else {
                XMPPManager.sendOneToOneMessage(
                    body,
                    messageContentType,
                    anotherUserId,
                    repliedMessageId
                )
            }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
        // Reached only after an exception, so send failures are logged, reported, and returned as
        // false instead of being thrown.
        return false
    }

    fun getGroupMessages(groupId: String) =
        AppDatabase.getInstance().messageDao().getByGroupId(groupId)

    suspend fun getGroupMessagesImmediately(groupId: String) =
        AppDatabase.getInstance().messageDao().getByGroupIdImmediately(groupId)

    suspend fun getMessageById(id: String) = AppDatabase.getInstance().messageDao().getById(id)

    /**
     * Builds a ChatGroup from the message alone without touching the database. The message id is
     * passed as the third argument. Only groupchat messages map to MULTI_USER; every other message
     * type maps to ONE_TO_ONE.
     */
    fun getGroupFromMessage(message: ChatMessage): ChatGroup {
        return if (message.type == Message.Type.groupchat) {
            ChatGroup(
                message.groupId,
                ChatGroupType.MULTI_USER,
                message.id
            )
        } else {
            ChatGroup(
                message.groupId,
                ChatGroupType.ONE_TO_ONE,
                message.id
            )
        }
    }

    suspend fun getGroupById(id: String) =
        AppDatabase.getInstance().chatGroupDao().getImmediately(id)

    /**
     * Returns null before querying when no user is signed in, because the query needs the current
     * user id.
     */
    suspend fun getLastReceivedMessageSendByAnotherUser(groupId: String): ChatMessage? {
        return AppDatabase.getInstance().messageDao()
            .getLastReceivedMessageSendByAnotherUser(
                groupId,
                currentUser?.id ?: return null
            )
    }

    suspend fun sendSeenReceiptIfNeeded(groupId: String) {
        try {
            val messages = AppDatabase.getInstance().messageDao()
                .getNotSeenAnotherMessages(groupId)
            // Messages whose sender is the current user get no receipt, but they are still part of
            // the upsert below.
            messages.forEach { message ->
                if (message.senderId != currentUser?.id) {
                    try {
                        // The bare return exits the whole function, so with no signed-in user the
                        // upsert at the end is skipped. A null stanza only skips this message.
                        val packetStanza = XMPPManager.createMessage(
                            message.id,
                            XMPPManager.getUserJid(currentUser?.id ?: return),
                            XMPPManager.getUserJid(message.senderId)
                        ) ?: return@forEach
                        XMPPManager.sendSeenReceipt(packetStanza)
                        // The state changes only after sendSeenReceipt returns. If it throws, the
                        // catch below leaves this message in its old state and the loop goes on.
                        message.messageState = MessageState.SEEN
                        // Waits 50 ms between receipts, so a long list is sent one receipt at a
                        // time.
                        delay(50)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
            }
            // Every loaded message is written back in one upsert, including those whose state did
            // not change.
            AppDatabase.getInstance().messageDao().upsert(messages)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Returns quietly if the group, its lastMessageId, or that message is missing. Only the group
     * is upserted here.
     */
    suspend fun updateGroupLastMessage(groupId: String) {
        val group = getGroupById(groupId) ?: return
        val message = getMessageById(group.lastMessageId ?: return) ?: return
        message.messageState = MessageState.SEEN

        group.lastMessageId = message.id

        AppDatabase.getInstance().chatGroupDao().upsert(group)
    }

    suspend fun setCurrentUserMessagesToSeenIfNeeded(groupId: String) {
        val messageDao = AppDatabase.getInstance().messageDao()
        // The createdAt of the returned message is the cutoff date for the next query. The method
        // returns early when no user is signed in or no such message is found.
        val lastMessageTodDate = messageDao.getLastCurrentUserSeenMessage(
            groupId,
            currentUserId = currentUser?.id ?: return
        )?.createdAt ?: return
        val messages = messageDao.getCurrentUserNotSeenDeliveredAndSentBeforeDate(
            groupId,
            lastMessageTodDate
        )

        messages.forEach { chatMessage ->
            chatMessage.messageState = MessageState.SEEN
        }

        AppDatabase.getInstance().messageDao().upsert(messages)
        updateGroupLastMessage(groupId)
    }

    /**
     * Uses the same query as sendSeenReceiptIfNeeded but changes only local state and sends no
     * receipts.
     */
    suspend fun setAllAnotherMessagesToSeen(groupId: String) {
        val messages = AppDatabase.getInstance().messageDao()
            .getNotSeenAnotherMessages(groupId)
        messages.forEach { chatMessage ->
            chatMessage.messageState = MessageState.SEEN
        }

        AppDatabase.getInstance().messageDao().upsert(messages)
        updateGroupLastMessage(groupId)
    }

    /**
     * Sorting case-insensitively makes the id independent of argument order. ("bob", "Alice") and
     * ("Alice", "bob") both give "Alice@bob".
     */
    fun getOneToOneGroupId(currentUserId: String, anotherUserId: String) =
        listOf(
            currentUserId,
            anotherUserId
        )
            .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it })
            .run {
                "${first()}@${last()}"
            }

    /**
     * Every group message not sent by the current user becomes SEEN. The group is upserted
     * unchanged, as passed in, before the messages.
     */
    suspend fun setMessagesSeenState(group: ChatGroup) {
        getGroupMessagesImmediately(group.id)
            .filter { message ->
                message.senderId != currentUser?.id
            }.run {
                forEach { message ->
                    message.messageState = MessageState.SEEN
                }

                AppDatabase.getInstance().chatGroupDao().upsert(group)
                AppDatabase.getInstance().messageDao().upsert(this)
            }
    }

    fun getAnotherUserIdFromGroupId(groupId: String): String? {
        // An id without "@" is not treated as a one-to-one id. Otherwise the first part that
        // differs from the current user id is returned, so "a@b" with current user "b" gives "a".
        if (!groupId.contains("@")) return null
        return groupId.split("@").find { it != currentUser?.id }
    }

    suspend fun getOneToOneUserMessagesImmediately(userId: String) =
        AppDatabase.getInstance().messageDao().getOneToOneUserMessagesImmediately(
            userId
        )

    suspend fun getGroupMessageBetweenDate(groupId: String, beforeTime: Long, afterTime: Long) =
        AppDatabase.getInstance().messageDao().getGroupMessageBetweenDate(
            groupId,
            beforeTime,
            afterTime
        )

    suspend fun getLastMessage(groupId: String) =
        AppDatabase.getInstance().messageDao()
            .getLastMessage(groupId)

    suspend fun getMessagesByContentType(messageContentType: MessageContentType): List<ChatMessage> {
        // The enum's name string is passed to the DAO, so stored content types are matched by
        // name.
        return AppDatabase.getInstance().messageDao().getMessagesByContentTypeImmediately(
            messageContentType.name
        )
    }

    suspend fun deleteOldMessages() {
        withContext(Dispatchers.IO) {
            try {
                // With no date from TimelineManager nothing is deleted.
                val currentDate = TimelineManager.getDate() ?: return@withContext

                // 2 months ago
                val twoMonthsAgoDate = currentDate.time - Constants.oneDayInMillis * 60
                val messageDao = AppDatabase.getInstance().messageDao()
                val oldMessages = messageDao.getAllMessagesBeforeDate(twoMonthsAgoDate)

                oldMessages.filter {
                    it.contentType == MessageContentType.VOICE
                }.forEach {
                    // Each file has its own try, so one failed delete does not stop the remaining
                    // files or the row deletion below.
                    try {
                        it.fileName?.let { fileName ->
                            val file = File(app.filesDir, fileName)
                            if (file.exists()) file.delete()
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }

                // Rows are deleted only after their file names have been used to remove the voice
                // files.
                messageDao.delete(oldMessages)
            } catch (e: Exception) {
                Logger.error(e)
                CrashlyticsManager.logException(e)
            }
        }
    }

    /**
     * Removes only the voice files. The VOICE message rows stay in the database.
     */
    suspend fun deleteAllVoiceFile() {
        withContext(Dispatchers.IO) {
            try {
                getMessagesByContentType(MessageContentType.VOICE)
                    .forEach {
                        try {
                            it.fileName?.let { fileName ->
                                val file = File(app.filesDir, fileName)
                                if (file.exists()) file.delete()
                            }
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    }
            } catch (e: Exception) {
                Logger.error(e)
                CrashlyticsManager.logException(e)
            }
        }
    }

    suspend fun deleteGroup(groupId: String) {
        try {
            // Messages are deleted before the group. If the group is not found, the group delete
            // is skipped.
            getGroupMessagesImmediately(groupId)
                .also {
                    AppDatabase.getInstance().messageDao().delete(it)
                }

            getGroupById(groupId)?.also {
                AppDatabase.getInstance().chatGroupDao().delete(it)
            }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
    }
}
