/*
 * Pulls AppConfig configurations, logging and swallowing any Exception so the caller carries on
 * regardless.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.AppConfig
import net.obvolio.familytracker.util.Logger

internal suspend fun pullConfigurationsOrLog() = try {
    AppConfig.pullConfigurations()
} catch (e: Exception) {
    Logger.error(e)
}
