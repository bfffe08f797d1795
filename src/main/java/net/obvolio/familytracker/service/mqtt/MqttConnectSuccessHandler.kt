/*
 * Publishes all pending events through SentEventsManager; any Exception is logged locally and sent
 * to Crashlytics instead of reaching the caller.
 */
package net.obvolio.familytracker.service.mqtt

import net.obvolio.familytracker.api.manager.SentEventsManager
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

internal suspend fun publishPendingEventsOnConnect() {
    try {
        // publish any pending events
        SentEventsManager.publishAllPendingEvents()
    } catch (ex: Exception) {
        Logger.error(ex)
        CrashlyticsManager.logException(ex)
    }
}
