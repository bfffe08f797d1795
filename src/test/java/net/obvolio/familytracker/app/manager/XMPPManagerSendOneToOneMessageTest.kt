/*
 * Sends a one-to-one chat message through ChatsManager and checks that it reaches another member's
 * XMPP client. The other member signs up and makes an invitation, and a Smack connection logs in
 * as them. Then the app's user signs up, joins by the code, connects and sends. The receiving
 * connection is logged in before the send, so the message has somewhere to arrive.
 */
package net.obvolio.familytracker.app.manager

import net.obvolio.familytracker.api.manager.invitingMember
import java.net.InetAddress
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.ChatGroup
import net.obvolio.familytracker.app.data.database.entity.ChatGroupType
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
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
class XMPPManagerSendOneToOneMessageTest {

    @Test
    fun aOneToOneMessageReachesTheOtherMember() {
        // The other member signed up first; their device is a plain chat client logged in with their id and token.
        val (memberId, memberToken, invitationCode) = onHosts { invitingMember() }
        // Logs in with the member's user id as the user name and their auth token as the password,
        // at the domain and port XMPPManager uses.
        val member = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
            .setUsernameAndPassword(memberId, memberToken).setXmppDomain(XMPPManager.DOMAIN_NAME)
            .setHostAddress(InetAddress.getByName(XMPPManager.DOMAIN_NAME)).setPort(XMPPManager.PORT).build())
        // Holds up to 10 bodies; the listener runs on Smack's threads, and this queue hands the
        // bodies to the test thread.
        val received = ArrayBlockingQueue<String>(10)
        // Registered before login, so a message delivered right after login still reaches the
        // queue.
        ChatManager.getInstanceFor(member).addIncomingListener { _, message, _ -> received.add(message.body) }
        member.connect().login()

        onHosts {
            // Signing up again makes a new current user, who then joins the member's circle.
            UserManager.signUpByAnonymous()
            CircleManager.joinCircle(invitationCode)
            assertTrue(XMPPManager.connect())
            // ChatsManager builds the one-to-one group id from both user ids, so the message is
            // addressed to the member.
            val chat = ChatGroup(ChatsManager.getOneToOneGroupId(currentUser!!.id, memberId), ChatGroupType.ONE_TO_ONE, null)
            assertTrue(ChatsManager.sendMessage("See you at five", MessageContentType.TEXT, chat))
        }
        // Waits up to 20 seconds; on timeout poll returns null, which fails the equality.
        assertEquals("See you at five", received.poll(20, TimeUnit.SECONDS))
        member.disconnect()
    }
}
