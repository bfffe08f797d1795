/*
 * Opens the XMPP session for the current user, authenticating with the last published Firebase
 * token, and returns whether the session is usable. A TCP connection is either reused or built,
 * and the chat, receipt, group chat, chat state and archive managers are bound to it. The
 * coroutine then suspends until this code or the XmppConnectionListener that holds the
 * continuation resumes it. A missing token gives false. Any thrown exception is logged and also
 * gives false, and a SASL failure first triggers a token refresh.
 */
package net.obvolio.familytracker.app.manager

import kotlinx.coroutines.suspendCancellableCoroutine
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.util.Logger
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.Smack
import org.jivesoftware.smack.SmackConfiguration
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.sasl.SASLErrorException
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.chatstates.ChatStateManager
import org.jivesoftware.smackx.mam.MamManager
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jivesoftware.smackx.ping.PingManager
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager

internal suspend fun XMPPManager.connectWithTimeout(): Boolean =
    try {
        // Exceptions thrown inside this block propagate out of the call and reach the outer catch.
        suspendCancellableCoroutine { continuation ->
            Preferences.lastPublishedFirebaseAuthenticationToken?.let { token ->

                val ipAddress = getIpAddressFromHostName(DOMAIN_NAME)
                Logger.debug("XMPP", Smack.getVersion())
                // Smack debug output is switched on only when the app is not in release mode.
                SmackConfiguration.DEBUG = !app.releaseMode
                try {
                    // If the remote value is bad, the error is logged and reported, but connecting
                    // still goes ahead.
                    PingManager.setDefaultPingInterval(RemoteConfigManager.xmppKeepAliveTimeInterval.toInt())
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                }

                @Suppress("DEPRECATION")
                val builder = XMPPTCPConnectionConfiguration.builder()
                    .setUsernameAndPassword(currentUser!!.id, token)
                    .setXmppDomain(DOMAIN_NAME)
                    .setHost(ipAddress)
                    .setResource("android,${Preferences.deviceId}")

                builder.setPort(PORT)
                builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                builder.setSendPresence(true)

                val xmppConnectionConfiguration = builder.build()
                Logger.debug("XMPP", xmppConnectionConfiguration.port.toString())

                // The existing connection is kept unless none exists or the resolved address or
                // token has changed. Otherwise the old connection is disconnected and replaced, so
                // the managers below bind to the new instance.
                if (XMPPConnection == null || XMPPManager.ipAddress != ipAddress || XMPPManager.password != token)
                {
                    password = token
                    XMPPManager.ipAddress = ipAddress
                    XMPPConnection?.disconnect()
                    XMPPConnection = XMPPTCPConnection(xmppConnectionConfiguration)
                }

                // Managers are fetched again on every call so that they always belong to the
                // current connection.
                chatManager = ChatManager.getInstanceFor(XMPPConnection)
                deliveryReceiptManager = DeliveryReceiptManager.getInstanceFor(XMPPConnection)
                deliveryReceiptManager?.dontAutoAddDeliveryReceiptRequests()
                multiUserChatManager = MultiUserChatManager.getInstanceFor(XMPPConnection)
                chatStateManager = ChatStateManager.getInstance(XMPPConnection)
                mamManager = MamManager.getInstanceFor(XMPPConnection)
                addDeliveryReceiptListener()
                addPresentListener()

                XMPPConnection?.addConnectionListener(XmppConnectionListener(continuation))
                if (XMPPConnection?.isConnected == false)
                    XMPPConnection?.connect()
                // When the connection is already connected and authenticated, no network step runs
                // and the caller gets true at once. The isCompleted guard prevents resuming the
                // continuation twice, which would throw.
                if (XMPPConnection?.isAuthenticated == false)
                    XMPPConnection?.login()
                else if (!continuation.isCompleted)
                    continuation.resumeWith(Result.success(true))
            } ?: run {
                // Without a published token, login cannot be attempted, so the result is false.
                if(!continuation.isCompleted) {
                    continuation.resumeWith(Result.success(false))
                }
            }
        }
    } catch (e : Exception) {
        when(e) {
            // Authentication failed: fetch a fresh token and publish it
            is SASLErrorException -> {
                // The connection is not retried here, so the caller still receives false below.
                val authToken = FirebaseManager.getFirebaseAuthenticationToken(true)
                UserManager.updateAuthToken(authToken)
            }
        }
        Logger.error(e)
        CrashlyticsManager.logException(e)
        false
    }
