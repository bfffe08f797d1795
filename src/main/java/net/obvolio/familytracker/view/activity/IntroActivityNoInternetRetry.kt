/*
 * Runs the activity's initialize() again, logging and swallowing any Exception it raises.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.util.Logger

internal suspend fun IntroActivity.checkInternetConnectionAndRetry() {
    try {
        initialize()
    } catch (e: java.lang.Exception) {
        Logger.error(e)
    }
}
