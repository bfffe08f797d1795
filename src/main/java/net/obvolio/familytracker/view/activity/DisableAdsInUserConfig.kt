/*
 * Switches ads off in the user config and logs any exception instead of passing it to the caller.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.util.Logger

suspend fun MainActivity.disableAdsInUserConfig() {
    try {
        UserManager.updateUserConfig(adsEnabled = false)
    } catch (e: Exception) {
        Logger.error(e)
    }
}
