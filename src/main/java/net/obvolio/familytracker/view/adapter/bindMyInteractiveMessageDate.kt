/*
 * Writes a chat message's creation time, formatted by DateUtils, into the holder's date text view.
 */
package net.obvolio.familytracker.view.adapter

import java.util.Date

import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.util.DateUtils

/**
 * Bind the date data of an [ChatAdapter.MyInteractiveMessageHolder]
 */
suspend fun bindMyInteractiveMessageDate(holder: ChatAdapter.MyInteractiveMessageHolder, message: ChatMessage) {
    // The createdAt value becomes a Date first, since the history-card formatter below takes a
    // Date.
    val date = Date(message.createdAt)
    holder.binding.textGroupChatDate.text = DateUtils.getHistoryCardDetailsDate(date)
}
