/*
 * Converts a chat message's creation time into display text and binds it to the holder's date
 * view.
 */
package net.obvolio.familytracker.view.adapter

import java.util.Date

import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.util.DateUtils

/**
 * Bind the date data of an [ChatAdapter.MyUserMessageHolder]
 */
suspend fun bindMyUserMessageDate(holder: ChatAdapter.MyUserMessageHolder, message: ChatMessage) {
    val date = Date(message.createdAt)
    // The formatted text replaces whatever date the view showed before.
    holder.binding.textGroupChatDate.text = DateUtils.getHistoryCardDetailsDate(date)
}
