/*
 * Room converter that keeps HistoryEventType as its constant name; null stays null, and reading a
 * name absent from the enum makes valueOf throw.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.app.data.model.HistoryEventType

class HistoryEventTypeConverter {
    @TypeConverter
    fun fromEventType(eventType: HistoryEventType?): String? {
        return eventType?.name
    }

    @TypeConverter
    fun fromString(value: String?): HistoryEventType? {
        return value?.let { HistoryEventType.valueOf(it) }
    }
}
