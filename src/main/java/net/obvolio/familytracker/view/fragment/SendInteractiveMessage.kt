/*
 * Adds a ChatFragment extension that sends a predefined interactive message over XMPP, either to
 * the one-to-one partner or to the group room. It then clears the reply and typing state and logs
 * the click. Any exception is only logged.
 */
package net.obvolio.familytracker.view.fragment

import java.util.Locale

import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.enums.InteractiveMessage
import net.obvolio.familytracker.app.enums.Path
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger

internal suspend fun ChatFragment.sendInteractiveMessage(
    isOneToOne: Boolean,
    message: InteractiveMessage
) {
    try {
        if (isOneToOne) {
            // With a null chatWithUserId nothing is sent, yet the reply view and typing state
            // below are still cleared.
            chatWithUserId?.let {
                // The body is the enum name in lowercase with Locale.ROOT, so a constant named
                // WAVE is sent as wave.
                XMPPManager.sendOneToOneMessage(
                    body = message.name.lowercase(Locale.ROOT),
                    contentType = MessageContentType.INTERACTIVE,
                    toUserId = it,
                    repliedMessageId = repliedMessage?.id
                )
            }
        } else XMPPManager.sendRoomMessage(
            body = message.name.lowercase(Locale.ROOT),
            contentType = MessageContentType.INTERACTIVE,
            toGroupId = group.id,
            repliedMessageId = repliedMessage?.id
        )
        hideReplyMessageView()

        // Drops every pending callback on the typing handler, so no queued paused-typing task runs
        // after the send.
        pausedTypingHandle?.removeCallbacksAndMessages(null)
        isTyping = false
        FirebaseAppEventsManager.AppEvent.logInteractiveMessageClicked(Path.CHAT_SCREEN)
    } catch (ex: Exception) {
        Logger.error(ex)
    }
}
