/*
 * Declares Room queries over the chatMessage table on top of ParentDao. Methods that return
 * LiveData or Flow run their query again when the table changes, while suspend methods read once.
 * Several defaults fill in the current user's id or a MessageState, and most per-group queries
 * sort by createdAt descending, newest first.
 */
package net.obvolio.familytracker.app.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import kotlinx.coroutines.flow.Flow

import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.data.database.entity.MessageState

import org.jivesoftware.smack.packet.Message

@Dao
abstract class MessageDao : ParentDao<ChatMessage>() {

    /**
     * Returns every message in no set order and emits again as the table changes.
     */
    @Query("SELECT * FROM chatMessage")
    abstract fun all(): LiveData<List<ChatMessage>>

    /**
     * Messages that another user sent, by default every one the current user did not send.
     */
    @Query("SELECT * FROM chatMessage WHERE senderId != :userId")
    abstract fun getAllAnotherMessages(userId: String? = currentUser?.id): LiveData<List<ChatMessage>>

    @Query("SELECT * FROM chatMessage")
    abstract suspend fun allImmediately(): List<ChatMessage>

    /**
     * Returns null when no message has that id.
     */
    @Query("SELECT * FROM chatMessage WHERE id = :id")
    abstract suspend fun getById(id: String): ChatMessage?

    @Query("SELECT * FROM chatMessage WHERE groupId = :groupId")
    abstract suspend fun getByGroupIdImmediately(groupId: String): List<ChatMessage>

    /**
     * By default selects FAILED messages; passing another state returns messages in that state
     * instead.
     */
    @Query("SELECT * FROM chatMessage WHERE messageState = :messageState")
    abstract suspend fun getFailedMessagesImmediately(messageState: MessageState = MessageState.FAILED): List<ChatMessage>

    /**
     * By default selects SENDING messages; passing another state returns messages in that state
     * instead.
     */
    @Query("SELECT * FROM chatMessage WHERE messageState = :messageState")
    abstract suspend fun getSendingMessagesImmediately(messageState: MessageState = MessageState.SENDING): List<ChatMessage>

    /**
     * Matches contentType exactly.
     */
    @Query("SELECT * FROM chatMessage WHERE contentType = :contentType")
    abstract suspend fun getMessagesByContentTypeImmediately(contentType: String): List<ChatMessage>

    /**
     * Returns only messages this user sent with the given type, chat by default; messages sent to
     * the user are not included.
     */
    @Query("SELECT * FROM chatMessage WHERE senderId = :userId AND type= :messageType")
    abstract suspend fun getOneToOneUserMessagesImmediately(userId: String, messageType: Message.Type = Message.Type.chat): List<ChatMessage>

    /**
     * Returns the newest message in the group from anyone other than currentUserId, or null when
     * there is none.
     */
    @Query("SELECT * FROM chatMessage WHERE groupId = :groupId AND senderId != :currentUserId order by createdAt desc LIMIT 1")
    abstract suspend fun getLastReceivedMessageSendByAnotherUser(groupId: String, currentUserId: String): ChatMessage?

    @Query("SELECT * FROM chatMessage WHERE groupId = :groupId AND senderId == :currentUserId AND messageState == :messageState  order by createdAt desc LIMIT 1")
    abstract suspend fun getLastCurrentUserSeenMessage(
        groupId: String,
        messageState: MessageState = MessageState.SEEN,
        currentUserId: String
    ): ChatMessage?

    @Query("SELECT * FROM chatMessage WHERE groupId = :groupId AND createdAt <= :beforeDate order by createdAt desc")
    abstract suspend fun getAllMessagesBeforeDate(groupId: String, beforeDate: Long): List<ChatMessage>

    /**
     * Searches all groups for messages with createdAt up to and including beforeDate, newest
     * first.
     */
    @Query("SELECT * FROM chatMessage WHERE createdAt <= :beforeDate order by createdAt desc")
    abstract suspend fun getAllMessagesBeforeDate(beforeDate: Long): List<ChatMessage>

    /**
     * Returns messages created strictly before beforeDate, and by default only those in the
     * DELIVERED or SENT state, so SEEN messages are left out.
     */
    @Query("SELECT * FROM chatMessage WHERE groupId = :groupId AND createdAt < :beforeDate AND (messageState == :messageState1 OR messageState == :messageState2 ) order by createdAt desc")
    abstract suspend fun getCurrentUserNotSeenDeliveredAndSentBeforeDate(
        groupId: String,
        beforeDate: Long,
        messageState1: MessageState = MessageState.DELIVERED,
        messageState2: MessageState = MessageState.SENT
    ): List<ChatMessage>

    /**
     * When currentUser is null, the default userId is null, and senderId != NULL matches no row in
     * SQL, so the list is empty; getAllAnotherMessages behaves the same way.
     */
    @Query("SELECT * FROM chatMessage WHERE groupId = :groupId AND senderId != :userId AND messageState != :messageState order by createdAt desc")
    abstract suspend fun getNotSeenAnotherMessages(
        groupId: String,
        userId: String? = currentUser?.id,
        messageState: MessageState = MessageState.SEEN
    ): List<ChatMessage>

    /**
     * The Flow emits the group's messages again after each change to chatMessage.
     */
    @Query("SELECT * FROM chatMessage WHERE groupId = :groupId order by createdAt desc")
    abstract fun getByGroupId(groupId: String): Flow<List<ChatMessage>>

    /**
     * Returns only messages in exactly the given state, newest first.
     */
    @Query("SELECT * FROM chatMessage WHERE groupId = :groupId AND messageState = :messageState order by createdAt desc")
    abstract suspend fun getMessagesByState(groupId: String, messageState: MessageState): List<ChatMessage>

    /**
     * beforeTime is the lower bound and afterTime the upper bound, and both are inclusive; swapped
     * bounds give an empty list.
     */
    @Query("SELECT * FROM chatMessage WHERE groupId = :groupId AND createdAt >= :beforeTime AND createdAt <= :afterTime order by createdAt desc")
    abstract suspend fun getGroupMessageBetweenDate(groupId: String, beforeTime: Long, afterTime: Long): List<ChatMessage>

    /**
     * Returns the newest message in the group by createdAt, or null when the group has none.
     */
    @Query("SELECT * FROM chatMessage WHERE groupId = :groupId order by createdAt desc LIMIT 1")
    abstract suspend fun getLastMessage(groupId: String): ChatMessage?
}
