/*
 * Sends a one-to-one chat message on the IO dispatcher and returns true once the message has been
 * handed to the active chat. When not connected and authenticated, it checks the network and calls
 * connect(), showing a toast and returning false if either step fails. The chat stanza is built,
 * given its extensions, and then registered with an acknowledgement listener before it is sent. As
 * a result, the local save through sendOneToOneSave runs only after the server acknowledges that
 * stanza id. Any exception is logged and reported, and the result is false.
 */
package net.obvolio.familytracker.app.manager

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import org.jivesoftware.smack.packet.Message

internal suspend fun XMPPManager.sendOneToOneMessageTask(
    toUserId: String,
    body: String,
    contentType: MessageContentType,
    repliedMessageId: String?,
): Boolean = withContext(Dispatchers.IO) {
    try {
        if (!isConnectedAndAuthenticated) {
            // Exceptions from connect() are only logged here, so control falls through to the null
            // check on the connection below.
            try {
                if (!NetworkUtils.isNetworkAvailable()) {
                    Do.onMain {
                        Toast.makeText(app, Resources.getString(R.string.no_internet_connection), Toast.LENGTH_LONG)
                            .show()
                    }
                    // Returns false without attempting a connection when no network is available.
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
                Logger.error(ex)
            }
        }

        if (XMPPConnection == null)
            return@withContext false

        // The active chat is switched to toUserId before sending, because the send goes through
        // currentActiveChat rather than an explicitly created chat.
        setCurrentActiveChat(toUserId)

        // If there is no current user, the group id cannot be derived and the function returns
        // false before anything is sent.
        XMPPConnection!!.stanzaFactory
            .buildMessageStanza()
            .ofType(Message.Type.chat)
            .setBody(body)
            .let { messageBuilder ->
                val groupId = ChatsManager
                    .getOneToOneGroupId(currentUserId = currentUser?.id ?: return@withContext false, anotherUserId = toUserId)

                // Add needed extensions to the message
                val message = addNeededExtensionsToMessages(messageBuilder, contentType, repliedMessageId = repliedMessageId)
                    ?.build()
                    ?: return@withContext false

                // Add listener on stanza to check when message gets acknowledged by the server
                XMPPConnection?.addStanzaIdAcknowledgedListener(message.stanzaId) {
                    Logger.debug("XMPP", "Message sent successfully, The message is: $it")

                    // When no date is available, the acknowledged message is not saved locally at
                    // all.
                    val timestamp = TimelineManager.getDate()
                        ?: return@addStanzaIdAcknowledgedListener

                    // Save the acknowledged message locally
                    app.launch {
                        // The save runs as a separate coroutine, so the acknowledgement callback
                        // does not wait for it.
                        sendOneToOneSave(
                            message = message,
                            groupId = groupId,
                            currentDate = timestamp
                        )
                    }
                }

                // Send the message
                currentActiveChat?.send(message)

                // True means the send was issued, not that the server has acknowledged it yet.
                true
            }
    } catch (ex: Exception) {
        Logger.error(ex)
        CrashlyticsManager.logException(ex)
        false
    }
}
