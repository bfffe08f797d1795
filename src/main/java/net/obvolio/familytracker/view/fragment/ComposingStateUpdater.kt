/*
 * Tells the other user over XMPP that we are composing, then sets the fragment's isTyping flag;
 * with no other user it does nothing.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.manager.XMPPManager
import org.jivesoftware.smackx.chatstates.ChatState

internal class ComposingStateUpdater(
    private val fragment: ChatFragment,
    private val anotherUser: String?,
) {

    suspend operator fun invoke() {
        XMPPManager.setCurrentActiveChatState(ChatState.composing, anotherUser ?: return)
        fragment.isTyping = true
    }
}
