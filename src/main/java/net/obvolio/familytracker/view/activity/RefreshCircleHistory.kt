/*
 * Clears old member history, then fetches this circle's member history if it is absent; nothing is
 * caught, so exceptions reach the caller.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.HistoryManager
import net.obvolio.familytracker.app.data.database.entity.Circle

suspend fun MainActivity.refreshCircleHistory(circle: Circle?) {
    HistoryManager.clearOldCircleMembersHistoryIfAvailable()
    // A null circle throws here, after the old history has already been cleared.
    HistoryManager.fetchCircleMembersHistoryIfNotAvailable(circle!!)
}
