package net.obvolio.familytracker.app.manager

import java.net.InetAddress
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.ChatGroup
import net.obvolio.familytracker.app.data.database.entity.ChatGroupType
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.onHosts
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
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
        XMPPManager.addGettingChatHistoryCompletedListener(object : XMPPManager.GettingChatHistoryCompletedListener {
            override fun onGettingChatHistoryCompleted() { ready.complete(Unit) }
        })
        assertTrue(XMPPManager.connect())
        withTimeout(20_000) { ready.await() }

        assertTrue(ChatsManager.sendMessage("Hello", MessageContentType.TEXT, ChatGroup(circle.id, ChatGroupType.MULTI_USER, null)))

        // The room hands the message back to its sender: the stored copy turns from sending to sent.
        var messages = ChatsManager.getGroupMessagesImmediately(circle.id)
        for (i in 1..100) {
            if (messages.singleOrNull()?.messageState == MessageState.SENT) break
            delay(100)
            messages = ChatsManager.getGroupMessagesImmediately(circle.id)
        }
        assertEquals(listOf("Hello" to MessageState.SENT), messages.map { it.body to it.messageState })
    }

    @Test
    fun aOneToOneMessageReachesTheOtherMember() {
        // The other member signed up first; their device is a plain chat client logged in with their id and token.
        val (memberId, memberToken, invitationCode) = onHosts {
            UserManager.signUpByAnonymous()
            CircleManager.createStartingCircle()
            Triple(currentUser!!.id, Preferences.lastPublishedFirebaseAuthenticationToken!!, CircleManager.generateInvitationCode(currentCircle!!))
        }
        val member = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
            .setUsernameAndPassword(memberId, memberToken).setXmppDomain(XMPPManager.DOMAIN_NAME)
            .setHostAddress(InetAddress.getByName(XMPPManager.DOMAIN_NAME)).setPort(XMPPManager.PORT).build())
        val received = ArrayBlockingQueue<String>(10)
        ChatManager.getInstanceFor(member).addIncomingListener { _, message, _ -> received.add(message.body) }
        member.connect().login()

        onHosts {
            UserManager.signUpByAnonymous()
            CircleManager.joinCircle(invitationCode)
            assertTrue(XMPPManager.connect())
            val chat = ChatGroup(ChatsManager.getOneToOneGroupId(currentUser!!.id, memberId), ChatGroupType.ONE_TO_ONE, null)
            assertTrue(ChatsManager.sendMessage("See you at five", MessageContentType.TEXT, chat))
        }
        assertEquals("See you at five", received.poll(20, TimeUnit.SECONDS))
        member.disconnect()
    }
}
