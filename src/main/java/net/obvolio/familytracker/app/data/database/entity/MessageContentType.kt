/*
 * Lists the six kinds of content a message can carry.
 */
package net.obvolio.familytracker.app.data.database.entity

enum class MessageContentType{
    IMAGE,
    TEXT,
    URL,
    LOCATION,
    VOICE,
    INTERACTIVE
}
