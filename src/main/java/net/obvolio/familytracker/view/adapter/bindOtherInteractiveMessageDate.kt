/*
 * Shows a chat message's creation time, formatted by DateUtils, in the holder's date text view.
 */
package net.obvolio.familytracker.view.adapter

import java.util.Date

import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.util.DateUtils

/**
 * Bind the date data of an [ChatAdapter.OtherInteractiveMessageHolder]
 */
suspend fun bindOtherInteractiveMessageDate(holder: ChatAdapter.OtherInteractiveMessageHolder, message: ChatMessage) {
    // The createdAt value becomes a Date because getHistoryCardDetailsDate takes a Date.
    val date = Date(message.createdAt)
    holder.binding.textGroupChatDate.text = DateUtils.getHistoryCardDetailsDate(date)
}
