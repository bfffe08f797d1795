/*
 * Asks ChatsManager to send a seen receipt for the fragment's group when needed, logging any
 * failure instead of letting it propagate.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.util.Logger

internal class PresenceSeenReceiptTask(private val fragment: ChatFragment) {

    suspend operator fun invoke() {
        try {
            ChatsManager.sendSeenReceiptIfNeeded(fragment.groupId)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
