/*
 * Shows when a message was created: createdAt is read as epoch milliseconds, wrapped in a Date and
 * formatted by DateUtils into the date text view.
 */
package net.obvolio.familytracker.view.adapter

import java.util.Date
import net.obvolio.familytracker.app.data.database.entity.ChatMessage
import net.obvolio.familytracker.util.DateUtils

internal suspend fun ChatAdapter.OtherUserLocationMessageHolder.setMessageDate(message: ChatMessage) {
    val timeInMilliseconds = message.createdAt
    val messageCreatedAtTime = Date(timeInMilliseconds)
    val strDate = DateUtils.getHistoryCardDetailsDate(messageCreatedAtTime)
    binding.textGroupChatDate.text = strDate
}
