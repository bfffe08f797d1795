/*
 * Suspends while XMPPManager connects, with no exception handling of its own.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.app.manager.XMPPManager

internal suspend fun connectXmppOnResume() {
    XMPPManager.connect()
}
