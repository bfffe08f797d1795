/*
 * Passes this activity and its map to MapManager's preference initialization.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.view.manager.MapManager

suspend fun AddPlaceActivity.initializeMapPreferences() {
    MapManager.initializeMapPreferences(this, map)
}
