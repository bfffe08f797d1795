/*
 * Lists the delivery stages a message can be in, including failure.
 */
package net.obvolio.familytracker.app.data.database.entity

enum class MessageState{
    SENDING,
    FAILED,
    SENT,
    DELIVERED,
    SEEN
}
