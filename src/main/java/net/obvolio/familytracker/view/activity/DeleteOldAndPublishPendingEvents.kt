package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.SentEventsManager
import net.obvolio.familytracker.util.Logger

/**
 * Browse the sent events entity and delete successful ones ( before 1 day )
 */
internal suspend fun MainActivity.deleteOldAndPublishPendingEvents() {
    try {
        // Old successful events are deleted first; a failure there skips publishing the pending
        // ones.
        SentEventsManager.deleteSuccessfulEventsBeforeOneDay()
        SentEventsManager.publishAllPendingEvents()
    } catch (e: Exception) {
        Logger.error(e)
    }
}
