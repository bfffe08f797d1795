package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.app.data.database.entity.MessageState
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show

/**
 * Shows the unread mark on the chat button while a message that another member sent is not seen.
 */
internal fun updateAnotherMessages(messages: List<ChatMessage>, fragment: MainFragment) {
    if (messages.any { it.messageState != MessageState.SEEN }) fragment._binding.unreadMessageView.show()
    else fragment._binding.unreadMessageView.hide()
}
