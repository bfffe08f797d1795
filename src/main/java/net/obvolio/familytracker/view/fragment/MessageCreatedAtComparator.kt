package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.data.database.entity.ChatMessage

/**
 * Comparator used for sorting our ChatMessages
 * The most recent ChatMessage comes first whereas the oldest ChatMessage comes last
 */
internal class MessageCreatedAtComparator : Comparator<ChatMessage> {

    /**
     * Compare messages from a created at perspective
     *
     * @param firstMessage - first message to compare
     * @param secondMessage - second message to compare
     *
     * @return a negative value when firstMessage is more recent than secondMessage, a positive value when it is older, zero otherwise
     */
    override fun compare(firstMessage: ChatMessage, secondMessage: ChatMessage) = secondMessage.createdAt.compareTo(firstMessage.createdAt)
}
