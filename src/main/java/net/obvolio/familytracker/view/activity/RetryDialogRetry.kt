/*
 * Counts one more retry, then runs initialize again; the count rises even when initialize throws.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.util.Logger

internal suspend fun IntroActivity.showRetryDialogRetry() {
    try {
        numberOfRetries++
        initialize()
    } catch (e: Exception) {
        Logger.error(e)
    }
}
