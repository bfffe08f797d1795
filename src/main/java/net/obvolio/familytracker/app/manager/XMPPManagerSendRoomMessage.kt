/*
 * Sends a message to a multi-user chat room on the IO dispatcher and returns a Boolean for
 * success. It first takes a timestamp, then restores the connection if needed, and lazily creates
 * the MultiUserChatManager. If the room is not joined, it joins the current circle's room and
 * starts a history fetch. It then builds a groupchat stanza with extensions and sends it through
 * the room. The sent message is stored as SENDING while saveMessageMutex is held, so it is ordered
 * against the room's own SENT copy. The result is true only when the room exists and sendMessage
 * returns a message.
 */
package net.obvolio.familytracker.app.manager

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.muc.MultiUserChatManager

internal suspend fun XMPPManager.sendRoomMessageTask(
    toGroupId: String,
    body: String,
    contentType: MessageContentType,
    repliedMessageId: String?,
): Boolean = withContext(Dispatchers.IO) {
    // The timestamp is taken before any network work, and a null date aborts the send with false.
    try {
        // Create message timestamp object
        val timestamp = TimelineManager.getDate()
            ?: return@withContext false
        if (isConnectedAndAuthenticated.not()) {
            try {
                if (NetworkUtils.isNetworkAvailable().not()) {
                    Do.onMain {
                        Toast.makeText(app, Resources.getString(R.string.no_internet_connection), Toast.LENGTH_LONG)
                            .show()
                    }
                    return@withContext false
                }

                connect()
                if (isConnectedAndAuthenticated.not()) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(app, R.string.general_error_message, Toast.LENGTH_LONG)
                            .show()
                    }

                    return@withContext false
                }
            } catch (ex: Exception) {
                // Connection errors are only logged, and execution continues toward the room
                // lookup.
                Logger.error(ex)
            }
        }

        if (multiUserChatManager == null) {
            // The manager is created once and bound to whatever XMPPConnection holds at that
            // moment.
            multiUserChatManager = MultiUserChatManager.getInstanceFor(XMPPConnection)
        }

        // Join the group if it is not already joined
        multiUserChatMap[toGroupId]
            ?.takeIf { it.isJoined }
            ?: try {
                // Join using the current circle id
                val circleId = currentCircle?.id
                    ?: return@withContext false

                // The room joined is the current circle's, not toGroupId, so the later lookup by
                // toGroupId succeeds only if that id is in multiUserChatMap.
                joinGroup(groupId = circleId)

                // History is fetched in its own coroutine and is not awaited before the message is
                // sent.
                app.launch {
                    getChatsHistory()
                }
            } catch (ex: Exception) {
                // A failed join is only logged, and sending then depends on the room already being
                // in the map.
                Logger.error(ex)
            }

        // Add needed extensions to the message
        val userChatMessage = addNeededExtensionsToMessages(
            XMPPConnection!!.stanzaFactory
                .buildMessageStanza()
                .ofType(Message.Type.groupchat)
                .setBody(body),
            contentType, repliedMessageId
        ) ?: return@withContext false

        // If toGroupId has no room in the map, the function returns false without sending.
        multiUserChatMap[toGroupId]?.apply {
            // Save the sent message locally, holding the lock that the room's copy (SENT, in
            // handleGroupMessage) waits for, so this SENDING row can't overwrite it.
            saveMessageMutex.withLock {
                // A null result from sendMessage returns false. A missing user or circle id also
                // returns false, but only after the message has been sent. The row is stored under
                // the current circle's id.
                sendMessage(userChatMessage)?.let { message ->
                    storeMessageLocal(
                        message = message,
                        messageState = MessageState.SENDING,
                        from = currentUser?.id ?: return@withContext false,
                        groupId = currentCircle?.id ?: return@withContext false,
                        messageDate = timestamp,
                        contentType = contentType
                    )
                } ?: return@withContext false
            }

        } ?: return@withContext false

        // Reaching here means the message was sent and its SENDING row was stored.
        true
    } catch (ex: Exception) {
        Logger.error(ex)
        CrashlyticsManager.logException(ex)
        false
    }
}
