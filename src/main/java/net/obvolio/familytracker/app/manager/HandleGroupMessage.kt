/*
 * Processes one incoming group chat message: it saves the message locally, looks up the sender and
 * circle, and then either shows an interactive-message animation or a chat notification. A mutex
 * makes each message run to the end before the next starts. Any exception is logged and reported,
 * not rethrown.
 */
package net.obvolio.familytracker.app.manager

import kotlinx.coroutines.sync.withLock

import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.app.enums.InteractiveMessage
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.getContentType
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity

import org.jivesoftware.smack.packet.Message

suspend fun XMPPManager.handleGroupMessage(message: Message) {
    saveMessageMutex.withLock {
        try {
            Logger.debug("XMPP", "received message from group, message: $message")
            // Without a timeline date the message is dropped before anything is saved.
            val date = TimelineManager.getDate() ?: return@withLock

            val fromJid = message.from.toString()
            // The sender is the part after "/" in the group address, so "room@host/abc" gives
            // "abc"; with no "/" the whole string is used.
            val senderId = fromJid.substringAfter("/")
            val groupId = getIdFrom(fromJid)

            // Your own messages echoed back by the group are stored as SENT; all others are stored
            // as DELIVERED.
            val messageState =
                if (senderId == currentUser?.id) MessageState.SENT else MessageState.DELIVERED
            val chatMessage = saveMessageLocal(message, messageState, senderId, groupId, date.time)

            // The message is already saved at this point, so a missing user or circle only skips
            // the UI.
            val user = UserManager.getUser(senderId) ?: return@withLock
            val circle = CircleManager.getCircle(groupId) ?: return@withLock

            // Interactive messages replace the notification with an animation, but only when the
            // app is in front on MainActivity and the preference is on.
            if (chatMessage != null && chatMessage.contentType == MessageContentType.INTERACTIVE
                && Preferences.isEnabledInteractiveMessageAnimation()
                && app.isForegrounded
                && (app.activeActivity is MainActivity)
            ) {
                Do.onMain {
                    try {
                        // valueOf throws when the upper-cased body matches no InteractiveMessage
                        // constant; the catch below logs it.
                        DialogManager.showInteractionMessageAnimationDialog(
                            app.activeActivity as MainActivity,
                            InteractiveMessage.valueOf(chatMessage.body.uppercase()),
                            user,
                            circle.name
                        )
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
                return@withLock
            }

            // With a chat open, messages for that chat or sent by you get no notification; with no
            // chat open, this check is skipped.
            if (activeGroupId != null) {
                if (activeGroupId == groupId) return@withLock
                if (senderId == currentUser?.id) return@withLock
            }

            val contentType = message.getContentType() ?: return@withLock
            NotificationsManager.showChatNotification(
                message.body,
                message.type,
                contentType,
                groupId,
                user,
                circle
            )
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
    }
}
