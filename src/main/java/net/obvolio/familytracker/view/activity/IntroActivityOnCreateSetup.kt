/*
 * Loads the current user and circle, asks for fresh state from members whose stored state needs
 * it, then opens the MQTT and XMPP connections. Any Exception is logged and ends the sequence at
 * that step.
 */
package net.obvolio.familytracker.view.activity

import kotlinx.coroutines.delay

import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger

internal suspend fun initializeCurrentUserAndCircleAndMembers() {
    try {
        // Members and connections are handled only when this returns true.
        if (UserManager.initializeCurrentUserAndCircle()) {
            currentCircle?.getMembers()?.forEach { member ->
                val userState = UserStateManager.getUserStateImmediately(
                    member.userId,
                    member.circleId
                ) ?: return@forEach
                // A null signedIn passes this check, so only members known to be signed out are
                // skipped.
                if (userState.shouldRefreshLocation() && userState.signedIn != false) {
                    CircleMemberManager.requestLastState(member)
                    // Spaces the requests 50 ms apart by suspending, not blocking.
                    delay(50)
                }
            }

            // A null currentUser throws here, which is caught below, so XMPP is then not
            // connected.
            MqttManager.connect(app, currentUser!!)
            XMPPManager.connect()
        }
    } catch (e: java.lang.Exception) {
        Logger.error(e)
    }
}
