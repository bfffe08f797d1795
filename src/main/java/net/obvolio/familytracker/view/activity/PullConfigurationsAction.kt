/*
 * Pulls remote app configurations; failures are only logged and swallowed, so callers carry on as
 * if the pull succeeded.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.AppConfig
import net.obvolio.familytracker.util.Logger

internal class PullConfigurationsAction {

    suspend fun run() {
        try {
            AppConfig.pullConfigurations()
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }
}
