/*
 * Saves the normal map as the user's preferred map type, and logs any failure instead of throwing
 * it.
 */
package net.obvolio.familytracker.view.fragment

import kotlin.Exception

import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.enums.MapType
import net.obvolio.familytracker.util.Logger

internal suspend fun setNormalMapType() {
    try {
        UserManager.updateUserConfig(preferredMapType = MapType.NORMAL)
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
