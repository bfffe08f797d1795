/*
 * Saves SATELLITE as the user's preferred map type via UserManager; a failed update is logged and
 * not rethrown.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.enums.MapType
import net.obvolio.familytracker.util.Logger

suspend fun AddPlaceActivity.selectSatelliteMapType() {
    try {
        UserManager.updateUserConfig(preferredMapType = MapType.SATELLITE)
    } catch (e: Exception) {
        Logger.error(e)
    }
}
