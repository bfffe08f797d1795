/*
 * Formats a chat message's creation time and puts the result in the holder's date text view.
 */
package net.obvolio.familytracker.view.adapter

import java.util.Date

import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.util.DateUtils

/**
 * Bind the date data of an [ChatAdapter.MyUserLocationMessageHolder]
 */
suspend fun bindMyUserLocationMessageDate(holder: ChatAdapter.MyUserLocationMessageHolder, message: ChatMessage) {
    // The createdAt value is wrapped in a Date so getHistoryCardDetailsDate can format it.
    val date = Date(message.createdAt)
    holder.binding.textGroupChatDate.text = DateUtils.getHistoryCardDetailsDate(date)
}
