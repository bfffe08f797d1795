/*
 * Room converter keeping MessageState as its constant name; valueOf restores it, so renaming a
 * constant leaves old rows unreadable and unknown text throws.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.app.data.database.entity.MessageState

class MessageStateConverter {

    @TypeConverter
    fun fromMessageStateConverter(messageType: MessageState): String {
        return messageType.name
    }

    @TypeConverter
    fun fromString(messageType: String): MessageState {
        return MessageState.valueOf(messageType)
    }
}
