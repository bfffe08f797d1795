/*
 * When run, launches a coroutine from the fragment on Dispatchers.Default that tells the other
 * user typing has paused and then clears isTyping.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.manager.XMPPManager
import org.jivesoftware.smackx.chatstates.ChatState

internal class TypingStateRunnable(private val fragment: ChatFragment, private val anotherUser: String?) : Runnable {

    override fun run() {
        fragment.launch(Dispatchers.Default) {
            // A null anotherUser ends the coroutine early and leaves isTyping unchanged.
            XMPPManager.setCurrentActiveChatState(ChatState.paused, anotherUser ?: return@launch)
            fragment.isTyping = false
        }
    }
}
