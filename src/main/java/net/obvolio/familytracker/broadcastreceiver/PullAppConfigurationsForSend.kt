/*
 * Pulls app configurations before a send; exceptions are not caught here and reach the caller.
 */
package net.obvolio.familytracker.broadcastreceiver

import net.obvolio.familytracker.api.manager.AppConfig

internal suspend fun pullAppConfigurationsForSend() {
    AppConfig.pullConfigurations()
}
