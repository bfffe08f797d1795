/*
 * Passes loaded history messages to updateChatMessagesAction in a coroutine launched from the
 * fragment, without waiting for the update to finish.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.data.database.entity.ChatMessage

class ChatHistoryMessagesHandler(private val fragment: ChatFragment) {

    suspend operator fun invoke(messages: List<ChatMessage>) {
        fragment.launch {
            updateChatMessagesAction(messages, fragment)
        }
    }

}
