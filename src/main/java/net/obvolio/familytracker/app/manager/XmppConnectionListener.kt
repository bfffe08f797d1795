/*
 * Connects a Smack connection's lifecycle to a suspended coroutine. The continuation resumes with
 * true once authenticated, with false on a normal close, or with the error on an abnormal close.
 * Each callback checks isCompleted first, so only the first outcome reaches the caller and later
 * events only log.
 */
package net.obvolio.familytracker.app.manager

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch

import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

import org.jivesoftware.smack.ConnectionListener
import org.jivesoftware.smack.XMPPConnection

class XmppConnectionListener(
    private val continuation: CancellableContinuation<Boolean>
) : ConnectionListener {
    override fun connecting(connection: XMPPConnection) {
        super.connecting(connection)
        Logger.debug("XMPP", "Connection state: connecting")
    }

    override fun connected(connection: XMPPConnection) {
        super.connected(connection)
        Logger.debug("XMPP", "Connection state: connected")
    }

    override fun authenticated(connection: XMPPConnection, resumed: Boolean) {
        super.authenticated(connection, resumed)
        // XMPPManager.init runs in a separate coroutine on app, so the continuation resumes
        // without waiting for it to finish.
        app.launch {
            XMPPManager.init()
        }

        if (!continuation.isCompleted) continuation.resume(true)
    }

    override fun connectionClosed() {
        super.connectionClosed()
        Logger.debug("XMPP", "Connection state: closed")

        if (!continuation.isCompleted) continuation.resume(false)
    }

    override fun connectionClosedOnError(e: Exception?) {
            super.connectionClosedOnError(e)
            // Smack may pass null here, so a generic exception is built to make sure the caller
            // still receives a failure.
            val exception = e ?: Exception("Error when try connection with XMPP server")
        Logger.error("XMPP", exception)
        CrashlyticsManager.logException(exception)

        if (!continuation.isCompleted) continuation.resumeWithException(exception)
    }
}
