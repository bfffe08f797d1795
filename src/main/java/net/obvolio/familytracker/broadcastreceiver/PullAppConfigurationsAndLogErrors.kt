/*
 * Pulls app configurations, logging and swallowing any exception so the caller carries on whatever
 * the outcome.
 */
package net.obvolio.familytracker.broadcastreceiver

import net.obvolio.familytracker.api.manager.AppConfig
import net.obvolio.familytracker.util.Logger

internal suspend fun pullAppConfigurationsAndLogErrors() {
    try {
        AppConfig.pullConfigurations()
    } catch (e: Exception) {
        Logger.error(e)
    }
}
