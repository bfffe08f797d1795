/*
 * Opens an email share with the message on the main dispatcher, because it uses the fragment's
 * activity.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.service.ShareManager

internal suspend fun MainFragment.sendMessageByEmail(message: String) {
    withContext(Dispatchers.Main) {
        ShareManager.sendEmail(requireActivity(), message)
    }
}
