/*
 * Reads the user config and writes it back with freemiumCircleCount raised by one, logging any
 * exception rather than throwing it.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.util.Logger

class IncrementFreemiumCircleCount {
    suspend fun run() {
        try {
            val userConfig = UserManager.getUserConfigImmediately()
            val freemiumCircleCount = userConfig.freemiumCircleCount
            // The count is read and written in separate calls, so a stored count of 2 is written
            // back as 3.
            UserManager.updateUserConfig(freemiumCircleCount = freemiumCircleCount + 1)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
