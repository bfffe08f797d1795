/*
 * Suspending pass-through that hands configuration pulling to AppConfigApiClient.
 */
package net.obvolio.familytracker.api.manager

import net.obvolio.familytracker.api.client.AppConfigApiClient

object AppConfig {
    suspend fun pullConfigurations() {
        AppConfigApiClient.pullConfigurations()
    }
}
