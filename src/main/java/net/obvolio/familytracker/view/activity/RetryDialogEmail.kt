/*
 * Builds the default email text and passes it to ShareManager.sendEmail with the activity; any
 * failure is logged, not rethrown.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.service.ShareManager
import net.obvolio.familytracker.util.Logger

internal suspend fun IntroActivity.showRetryDialogEmail() {
    try {
        val mailText = ShareManager.getDefaultEmailText()
        ShareManager.sendEmail(this, mailText)
    } catch (e: Exception) {
        Logger.error(e)
    }
}
