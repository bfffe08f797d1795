/*
 * Sends a message to the circle's multi-user chat room and waits until the stored copy reaches the
 * SENT state. After sign-up and a starting circle, XMPPManager connects, and the test waits for
 * the chat-history-completed listener. It then sends through ChatsManager and polls the local
 * messages.
 */
package net.obvolio.familytracker.app.manager

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.data.database.entity.ChatGroup
import net.obvolio.familytracker.app.data.database.entity.ChatGroupType
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.onHosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XMPPManagerTest {

    @Test
    fun aCircleChatMessageGoesThroughTheChatServerAndComesBackAsSent() = onHosts {
        UserManager.signUpByAnonymous()
        CircleManager.createStartingCircle()
        val circle = currentCircle!!
        // The chat screen waits for the history the app loads once it has joined its circles' rooms.
        val ready = CompletableDeferred<Unit>()
        // Registered before connect, so the completion cannot fire before anyone listens.
        XMPPManager.addGettingChatHistoryCompletedListener(object : XMPPManager.GettingChatHistoryCompletedListener {
            override fun onGettingChatHistoryCompleted() { ready.complete(Unit) }
        })
        assertTrue(XMPPManager.connect())
        // withTimeout throws if the history never completes, which fails the test.
        withTimeout(20_000) { ready.await() }

        // For a multi-user group the circle id serves as the room id.
        assertTrue(ChatsManager.sendMessage("Hello", MessageContentType.TEXT, ChatGroup(circle.id, ChatGroupType.MULTI_USER, null)))

        // The room hands the message back to its sender: the stored copy turns from sending to sent.
        var messages = ChatsManager.getGroupMessagesImmediately(circle.id)
        // Up to 100 tries 100 ms apart, about 10 seconds, stopping as soon as exactly one message
        // is SENT.
        for (i in 1..100) {
            if (messages.singleOrNull()?.messageState == MessageState.SENT) break
            delay(100)
            messages = ChatsManager.getGroupMessagesImmediately(circle.id)
        }
        // Fails if there is more than one message or if the only one is not SENT.
        assertEquals(listOf("Hello" to MessageState.SENT), messages.map { it.body to it.messageState })
    }
}
