/*
 * Room converter that stores WatchRuleEventType by its constant name, with null passed through.
 * Reading uses valueOf, which is case-sensitive and throws for an unknown name.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.app.enums.WatchRuleEventType

class WatchRuleEventTypeConverter {
    @TypeConverter
    fun fromEventType(eventType: WatchRuleEventType?): String? {
        return eventType?.name
    }

    @TypeConverter
    fun fromString(eventType: String?): WatchRuleEventType? {
        return eventType?.let {
            WatchRuleEventType.valueOf(it)
        }
    }
}
