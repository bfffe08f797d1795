/*
 * Reacts to a seen receipt from the open chat's partner by showing the presence label as online,
 * with the view change posted to the main thread because it touches the fragment's views.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.show
import org.jxmpp.jid.Jid

class ChatMessageSeenListener(private val fragment: ChatFragment): XMPPManager.MessageSeenListener {
    override fun onMessageSeenListener(from: Jid, to: Jid, messageId: String) {
        // With no chat partner set nothing is updated, and receipts whose sender id differs from
        // the partner id are ignored.
        fragment.chatWithUserId ?: return
        if (fragment.chatWithUserId != XMPPManager.getUserIdOrCircleIdFrom(from.toString())) return
        Do.onMain {
            fragment._binding.presenceStateTextView.text = Resources.getString(R.string.online)
            fragment._binding.presenceStateTextView.show()
        }
    }
}
