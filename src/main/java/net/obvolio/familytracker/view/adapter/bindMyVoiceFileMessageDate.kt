/*
 * Formats a message's creation time through DateUtils and sets it as the holder's chat date text.
 */
package net.obvolio.familytracker.view.adapter

import java.util.Date

import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.util.DateUtils

/**
 * Bind the date data of an [ChatAdapter.MyVoiceFileMessageHolder]
 */
suspend fun bindMyVoiceFileMessageDate(holder: ChatAdapter.MyVoiceFileMessageHolder, message: ChatMessage) {
    // The createdAt value is turned into a Date, the input type the formatter below expects.
    val date = Date(message.createdAt)
    holder.binding.textGroupChatDate.text = DateUtils.getHistoryCardDetailsDate(date)
}
