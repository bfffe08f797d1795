/*
 * Pushes the latest member state upstream with a fixed set of flags, logging any exception instead
 * of rethrowing it.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.util.Logger

internal suspend fun MainActivity.forcePublishNewLocation() {
    try {
        // Only the first two of the eight boolean arguments are true; their meanings are defined
        // by upstreamLastState.
        MemberStateManager.upstreamLastState(
            true, true, false, false, false, false, false, false
        )
    } catch (e: Exception) {
        Logger.error(e)
    }
}
