/*
 * Runs the places manager's freemium-place disabling step for MainActivity, logging any exception
 * so the caller never sees it fail.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.util.Logger

internal suspend fun MainActivity.disableFreemiumPlacesIfNeeded() {
    try {
        PlacesManager.disabledFreemiumPlacesIfNeeded()
    } catch (e: Exception) {
        Logger.error(e)
    }
}
