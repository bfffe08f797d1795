/*
 * Initializes the current user and circle, ignoring the result and logging any Exception instead
 * of passing it on.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.util.Logger

internal suspend fun initializeCurrentUserAndCircleSafely() {
    try {
        UserManager.initializeCurrentUserAndCircle()
    } catch (e: java.lang.Exception) {
        Logger.error(e)
    }
}
