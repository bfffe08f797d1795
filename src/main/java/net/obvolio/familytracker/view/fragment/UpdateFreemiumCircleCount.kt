/*
 * Increments the user's freemium circle count by reading the current config and writing back the
 * value plus one, logging any failure instead of rethrowing it.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.util.Logger

private suspend fun updateFreemiumCircleCount() {
    try {
        val userConfig = UserManager.getUserConfigImmediately()
        val userCircleCount = userConfig.freemiumCircleCount

        UserManager.updateUserConfig(freemiumCircleCount = userCircleCount + 1)
    } catch (e: Exception) {
        Logger.error(e)
    }
}
