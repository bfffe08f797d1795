/*
 * Separates circle-backed group chats from chats between two members.
 */
package net.obvolio.familytracker.app.data.database.entity

enum class ChatGroupType {
    ONE_TO_ONE,
    MULTI_USER
}
