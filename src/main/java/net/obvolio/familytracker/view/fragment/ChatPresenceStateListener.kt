/*
 * Forwards presence changes into the chat fragment, launching a coroutine in the fragment's own
 * scope so that updatePresenceState decides whether the label changes.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.manager.XMPPManager
import org.jivesoftware.smack.packet.Presence

class ChatPresenceStateListener(private val fragment: ChatFragment): XMPPManager.PresenceStateListener  {
    override fun onPresenceChanged(newPresenceType: Presence.Type, from: String) {
        fragment.launch {
            fragment.updatePresenceState(from, newPresenceType)
        }
    }
}
