/*
 * Stores an incoming one-to-one XMPP message and reacts to it. All work runs under
 * saveMessageMutex, which saveOutgoingMessage also holds, so local saves in both directions run
 * one at a time. The message is saved as DELIVERED, the chat listener is told, and the sender is
 * marked available. Then either an interactive animation is shown or a chat notification is
 * posted. Exceptions are logged and reported, never rethrown.
 */
package net.obvolio.familytracker.app.manager

import java.util.Locale
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.app.enums.InteractiveMessage
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity
import org.jivesoftware.smack.chat2.Chat
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jxmpp.jid.EntityBareJid

internal suspend fun handleIncomingChatMessage(
    fromJid: EntityBareJid,
    message: Message,
    chat: Chat
) {
    XMPPManager.saveMessageMutex.withLock {
        try {
            // With no timeline date nothing is saved; the return leaves the whole function and
            // releases the mutex.
            val currentDate = TimelineManager.getDate() ?: return
            Logger.debug("XMPP", "New message from $fromJid: ${message.body}")
            val toJid = XMPPManager.getUserJid(currentUser!!.id)
            val groupId = XMPPManager.getOneToOneGroupId(fromJid, toJid)
            val state = MessageState.DELIVERED
            // The sender argument is the local part of the JID, the text before "@". A null result
            // skips all later steps, listeners included.
            val savedMessage = XMPPManager.saveMessageLocal(
                message,
                state,
                fromJid.toString().substringBefore("@"),
                groupId,
                currentDate.time
            ) ?: return
            XMPPManager.messageReceivedListener?.onChatStateChangedListener(fromJid, message, chat)

            val userIdOrCircleId = XMPPManager.getUserIdOrCircleIdFrom(fromJid.toString())
            // Receiving any message counts as presence, so the entry is stamped available with the
            // message's date; the map is also locked with synchronized because other threads may
            // use it.
            synchronized(XMPPManager.usersPresenceStates) { XMPPManager.usersPresenceStates[userIdOrCircleId] = Pair(Presence.Type.available, currentDate.time) }
            XMPPManager.presenceStateListener?.onPresenceChanged(Presence.Type.available, userIdOrCircleId)

            // This try is separate, so a failure in sender lookup or display does not undo the
            // save or the presence update above.
            try {
                val senderId = XMPPManager.getSenderIdFromServerMessage(message)
                // An unknown sender ends handling silently, so neither the animation nor a
                // notification appears.
                val sender = UserManager.getUser(senderId) ?: return
                if ((savedMessage.contentType == MessageContentType.INTERACTIVE)
                    && (Preferences.isEnabledInteractiveMessageAnimation())
                    && (senderId != currentUser?.id)
                    && (app.isForegrounded)
                    && (app.activeActivity is MainActivity)
                ) {
                    Do.onMain {
                        try {
                            // The body is upper-cased with Locale.ROOT to match an
                            // InteractiveMessage constant, so "hug" looks up HUG; a body with no
                            // matching constant throws and is only logged below.
                            DialogManager.showInteractionMessageAnimationDialog(
                                (app.activeActivity as MainActivity),
                                InteractiveMessage.valueOf(savedMessage.body.uppercase(Locale.ROOT)),
                                sender
                            )
                        } catch (exception: Exception) {
                            Logger.error(exception)
                        }
                    }
                } else {
                    // While a chat is open, skip notifying for that chat and for the user's own messages
                    if (XMPPManager.activeGroupId != null) {
                        if (XMPPManager.activeGroupId == groupId) return
                        if (senderId == currentUser?.id) return
                    }

                    val description = message.body
                    val messageType = message.type
                    val contentType = savedMessage.contentType

                    NotificationsManager.showChatNotification(description, messageType, contentType, groupId, sender)
                }
            } catch (exception: Exception) {
                Logger.error(exception)
                CrashlyticsManager.logException(exception)
            }
        } catch (exception: Exception) {
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
        }
    }
}
