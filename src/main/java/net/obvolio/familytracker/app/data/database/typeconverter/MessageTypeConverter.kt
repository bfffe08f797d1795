/*
 * Room converter storing Smack's Message.Type as its enum name and reading it back with valueOf,
 * so stored text must match a constant exactly.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import org.jivesoftware.smack.packet.Message

class MessageTypeConverter {

    @TypeConverter
    fun fromMessageContentTypeConverter(messageType: Message.Type): String {
        return messageType.name
    }

    @TypeConverter
    fun fromString(messageType: String): Message.Type {
        return Message.Type.valueOf(messageType)
    }
}
