package net.obvolio.familytracker.broadcastreceiver

import net.obvolio.familytracker.api.manager.AppConfig

private suspend fun pullAppConfigurationsAgain() {
    AppConfig.pullConfigurations()
}
