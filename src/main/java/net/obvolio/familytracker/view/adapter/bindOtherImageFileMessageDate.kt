/*
 * Turns a chat message's creation time into display text and binds it to the holder's date view.
 */
package net.obvolio.familytracker.view.adapter

import java.util.Date

import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.util.DateUtils

/**
 * Bind the date data of an [ChatAdapter.OtherImageFileMessageHolder]
 */
suspend fun bindOtherImageFileMessageDate(holder: ChatAdapter.OtherImageFileMessageHolder, message: ChatMessage) {
    // The createdAt value is wrapped in a Date before DateUtils formats it for the card.
    val date = Date(message.createdAt)
    holder.binding.textGroupChatDate.text = DateUtils.getHistoryCardDetailsDate(date)
}
