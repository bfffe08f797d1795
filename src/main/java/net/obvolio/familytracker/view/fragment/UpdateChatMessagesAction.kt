/*
 * Replaces the adapter's messages with a newest-first sorted copy, then scrolls to the top if the
 * count changed and the user isn't scrolling.
 */
package net.obvolio.familytracker.view.fragment

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.delay
import net.obvolio.familytracker.app.data.database.entity.ChatMessage

internal suspend fun updateChatMessagesAction(chatMessages: List<ChatMessage>, fragment: ChatFragment) {
    val sortedMessages = chatMessages.sortedWith(MessageCreatedAtComparator()).toMutableList()

    val previousMessagesList = fragment.chatAdapter.messagesList
    fragment.chatAdapter.messagesList = sortedMessages
    fragment.chatAdapter.notifyDataSetChanged()

    // We wait for chat adapter and recyclerview to refresh
    delay(200)

    // Position 0 holds the newest message, so going from 10 to 11 messages scrolls there unless a
    // drag or fling is in progress.
    if (previousMessagesList.size != fragment.chatAdapter.messagesList.size && (fragment._binding.chatMessagesRecyclerView.scrollState != RecyclerView.SCROLL_STATE_DRAGGING && fragment._binding.chatMessagesRecyclerView.scrollState != RecyclerView.SCROLL_STATE_SETTLING)) {
        fragment._binding.chatMessagesRecyclerView.smoothScrollToPosition(0)
    }
}
