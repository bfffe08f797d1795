/*
 * Room converter that stores a ChatGroupType as its constant name and reads it back with valueOf,
 * so renaming a constant breaks existing rows and unknown text throws.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.app.data.database.entity.ChatGroupType

class ChatGroupTypeConverter {

    @TypeConverter
    fun fromChatGroupTypeConverter(chatGroupType: ChatGroupType): String {
        return chatGroupType.name
    }

    @TypeConverter
    fun fromString(chatGroupType: String): ChatGroupType {
        return ChatGroupType.valueOf(chatGroupType)
    }
}
