package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.manager.XMPPManager

/**
 *  Send our current online state
 */
internal suspend fun sendOnlineStateAction() {
    // Exceptions from this call reach the calling coroutine.
    XMPPManager.sendOnlineState()
}
