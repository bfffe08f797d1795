/*
 * Orders chat messages by createdAt ascending, so sorting with it puts the oldest first.
 */
package net.obvolio.familytracker.app.manager

import net.obvolio.familytracker.app.data.database.entity.ChatMessage

internal class SaveHistoryMessagesComparator : Comparator<ChatMessage> {
    override fun compare(o1: ChatMessage, o2: ChatMessage): Int = compareValues(o1.createdAt, o2.createdAt)
}
