/*
 * Implements the chat adapter's long-press listener with an empty callback, so long-pressing a
 * message item does nothing.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.view.adapter.ChatAdapter

/******** onItemLongClick *****/

class ChatFragmentSetUpChatListAdapter2: ChatAdapter.OnItemLongClickListener {
    override fun onMessageItemLongClick(message: ChatMessage) {
    }
}
