package net.obvolio.familytracker

import java.util.concurrent.BlockingQueue
import net.obvolio.familytracker.app.manager.XMPPManager
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration

/**
 * Another member's chat device: logs in to the chat server with the member's id and token and puts
 * every 1:1 message it receives into [received].
 */
fun chatClient(userId: String, token: String, received: BlockingQueue<Message>): XMPPTCPConnection {
    val connection = XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
        .setUsernameAndPassword(userId, token).setXmppDomain(XMPPManager.DOMAIN_NAME)
        .setHost(XMPPManager.getIpAddressFromHostName(XMPPManager.DOMAIN_NAME)).setPort(XMPPManager.PORT)
        .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build())
    ChatManager.getInstanceFor(connection).addIncomingListener { _, message, _ -> received.add(message) }
    connection.connect().login()
    return connection
}
