/*
 * Room converter that stores InAppNotificationType as its lower-cased name and upper-cases the
 * text again before valueOf on read. Locale.ROOT keeps case mapping independent of the device
 * language.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import java.util.Locale
import net.obvolio.familytracker.app.enums.InAppNotificationType

class InAppNotificationTypeConverter {

    @TypeConverter
    fun fromType(type: InAppNotificationType): String = type.name.lowercase(Locale.ROOT)

    @TypeConverter
    fun fromString(type: String?): InAppNotificationType? =
        type?.uppercase(Locale.ROOT)?.let { InAppNotificationType.valueOf(it) }
}
