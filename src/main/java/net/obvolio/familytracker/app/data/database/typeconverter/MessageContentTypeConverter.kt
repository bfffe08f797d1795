/*
 * Room converter that stores MessageContentType by constant name and restores it with valueOf.
 * Both methods take non-null values; a stored name with no matching constant throws
 * IllegalArgumentException.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.app.data.database.entity.MessageContentType

class MessageContentTypeConverter {

    @TypeConverter
    fun fromMessageContentTypeConverter(messageContentType: MessageContentType): String {
        return messageContentType.name
    }

    @TypeConverter
    fun fromString(messageContentType: String): MessageContentType {
        return MessageContentType.valueOf(messageContentType)
    }
}
