/*
 * Cancels notification 9 when the current circle reports non-rewarded premium; any exception,
 * including one from a null circle at the !! check, is only logged.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.util.Logger

internal suspend fun cancelNonRewardedPremiumNotification() {
    try {
        if (currentCircle!!.isNonRewardedPremium()) {
            NotificationsManager.cancelNotification(9)
        }
    } catch (e: Exception) {
        Logger.error(e)
    }
}
