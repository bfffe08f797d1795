/*
 * Fetches the watch rules for the given circle, logging any exception instead of letting it reach
 * the caller.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.WatchRulesManager
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.util.Logger

suspend fun MainActivity.loadWatchRules(circle: Circle) {
    try {
        WatchRulesManager.getWatchRules(circle)
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
