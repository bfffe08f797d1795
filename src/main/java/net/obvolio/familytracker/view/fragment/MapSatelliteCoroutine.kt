/*
 * Saves satellite as the user's preferred map type; any exception from the update is logged and
 * not rethrown.
 */
package net.obvolio.familytracker.view.fragment

import kotlin.Exception

import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.enums.MapType
import net.obvolio.familytracker.util.Logger

internal suspend fun setSatelliteMapType() {
    try {
        UserManager.updateUserConfig(preferredMapType = MapType.SATELLITE)
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
