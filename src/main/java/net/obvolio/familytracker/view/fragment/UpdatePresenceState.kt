/*
 * Updates the chat header's presence label from a presence change: available sets the online text
 * and shows the label, while unavailable hides it.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import org.jivesoftware.smack.packet.Presence

fun ChatFragment.updatePresenceState(from: String, newPresenceType: Presence.Type) {
    // Both branches require the sender to be the current chat partner; other senders and other
    // presence types match neither branch, so the label stays as it is.
    when {
        from == chatWithUserId && newPresenceType == Presence.Type.available -> {
            _binding.presenceStateTextView.text = Resources.getString(R.string.online)
            _binding.presenceStateTextView.show()
        }
        from == chatWithUserId && newPresenceType == Presence.Type.unavailable -> {
            _binding.presenceStateTextView.hide()
        }
    }
}
