/*
 * Formats when a chat message was created and shows it as the date text in the holder's bound
 * layout.
 */
package net.obvolio.familytracker.view.adapter

import java.util.Date

import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.util.DateUtils

/**
 * Bind the date data of an [ChatAdapter.MyImageFileMessageHolder]
 */
suspend fun bindMyImageFileMessageDate(holder: ChatAdapter.MyImageFileMessageHolder, message: ChatMessage) {
    // The createdAt value is wrapped in a Date because the DateUtils formatter takes a Date.
    val date = Date(message.createdAt)
    holder.binding.textGroupChatDate.text = DateUtils.getHistoryCardDetailsDate(date)
}
