/*
 * When invoked, sets the current chat state for the given group to gone through XMPPManager.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.manager.XMPPManager
import org.jivesoftware.smackx.chatstates.ChatState

class ChatStateGoneSetter(private val groupId: String) {

    suspend operator fun invoke() {
        XMPPManager.setCurrentActiveChatState(ChatState.gone, groupId)
    }

}
