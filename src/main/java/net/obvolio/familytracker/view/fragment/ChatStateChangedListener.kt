/*
 * Answers chat state messages from one given user with a seen receipt, sent from a coroutine on
 * the app-wide scope rather than a fragment scope.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.XMPPManager
import org.jivesoftware.smack.chat2.Chat
import org.jivesoftware.smack.packet.Message
import org.jxmpp.jid.Jid

class ChatStateChangedListener(private val anotherUserId: String): XMPPManager.MessageReceivedListener {

    override fun onChatStateChangedListener(from: Jid, message: Message, chat: Chat) {
        // The sender id is the part of the message's from address before the @, so "abc@host/res"
        // yields "abc"; anyone else is ignored.
        if (message.from.toString().substringBefore("@") != anotherUserId) return
        app.launch {
            sendSeenReceiptSafely(message)
        }
    }

}
