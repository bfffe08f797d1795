/*
 * Opens an email with default text from the fragment's activity. Exceptions are only logged,
 * including requireActivity's when the fragment is detached.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.service.ShareManager
import net.obvolio.familytracker.util.Logger

private suspend fun sendFeedbackEmail(fragment: SplashFragment) {
    try {
        val context = fragment.requireActivity()

        ShareManager.sendEmail(context, ShareManager.getDefaultEmailText())
    } catch (e: Exception) {
        Logger.error(e)
    }
}
