/*
 * Enables ads in the user config, then loads the main banner into its container; if the config
 * update throws, no banner loads.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.manager.AdManager
import net.obvolio.familytracker.util.Logger

suspend fun MainActivity.showMainBannerAd() {
    try {
        UserManager.updateUserConfig(adsEnabled = true)
        AdManager.loadMainBannerAd(this, _binding.admobBannerParentView)
    }
    catch (e: Exception) {
        Logger.error(e)
    }
}
