/*
 * Room converter for FCMService.MessageType: a type is stored as its getSystemTrayNotificationType
 * string and rebuilt with getMessageTypeFromEntityNotificationType, so the two must stay inverse.
 * Null stays null.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.service.FCMService

class FCMMessageTypeConverter {

    @TypeConverter
    fun fromMessageType(messageType: FCMService.MessageType?): String? {
        return messageType?.getSystemTrayNotificationType()
    }

    @TypeConverter
    fun fromString(messageTypeString: String?): FCMService.MessageType? {
        return messageTypeString?.let { FCMService.MessageType.getMessageTypeFromEntityNotificationType(it) }
    }
}
