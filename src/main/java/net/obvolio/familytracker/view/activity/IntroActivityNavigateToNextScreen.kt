package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.util.Logger

/**
 * Errors from initializeCurrentUser are logged and swallowed, so callers never see them.
 */
private suspend fun IntroActivity.navigateToNextScreen() {
    try {
        initializeCurrentUser()
    } catch (ex: Exception) {
        Logger.error(ex)
    }
}
