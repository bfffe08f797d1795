/*
 * Pulls app configurations again; any exception from the pull reaches the caller.
 */
package net.obvolio.familytracker.broadcastreceiver

import net.obvolio.familytracker.api.manager.AppConfig

internal suspend fun pullAppConfigurationsAgain() {
    AppConfig.pullConfigurations()
}
