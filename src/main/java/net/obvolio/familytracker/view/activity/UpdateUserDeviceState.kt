/*
 * Upstreams the member's last state and then publishes the sign-in event, in that order.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.app.manager.SignInStateManager
import net.obvolio.familytracker.util.Logger

/**
 * Update user device state
 */
internal suspend fun MainActivity.updateUserDeviceState() {
    try {
        // If this throws, the sign-in event is skipped and the exception is only logged.
        MemberStateManager.upstreamLastState()
        SignInStateManager.publishSignInEvent()
    } catch (e: Exception) {
        Logger.error(e)
    }
}
