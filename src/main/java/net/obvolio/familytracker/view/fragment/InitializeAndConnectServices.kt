/*
 * Loads the current user and circle, asks for the last state of each circle member whose location
 * needs refreshing, then connects MQTT and XMPP. Any exception along the way is logged and stops
 * the remaining steps.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.delay
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger

private suspend fun SplashFragment.initializeAndConnectServices() {
    try {
        // A false result skips the member refresh and both connections.
        if (!UserManager.initializeCurrentUserAndCircle()) return
        currentCircle?.getMembers()?.forEach { member ->
            val userState = UserStateManager.getUserStateImmediately(
                member.userId, member.circleId
            ) ?: return@forEach
            // A null signedIn still counts here; only an explicit false skips the member.
            if (userState.shouldRefreshLocation() && userState.signedIn != false) {
                CircleMemberManager.requestLastState(member)
                // Spaces out successive last-state requests by 50 ms.
                delay(50)
            }
        }
        MqttManager.connect(app, currentUser!!)
        XMPPManager.connect()
    } catch (e: Exception) {
        Logger.error(e)
    }
}
