/*
 * Runs current-user initialization, logging any exception rather than letting it propagate.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.util.Logger

internal suspend fun IntroActivity.openNextScreen() {
    try {
        initializeCurrentUser()
    } catch (ex: Exception) {
        Logger.error(ex)
    }
}
