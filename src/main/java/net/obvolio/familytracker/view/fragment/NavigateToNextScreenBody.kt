/*
 * Initializes the current user, logging any exception instead of letting it propagate.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.util.Logger

private suspend fun SplashFragment.navigateToNextScreenBody() {
    try {
        initializeCurrentUser()
    } catch (e: Exception) {
        Logger.error(e)
    }
}
