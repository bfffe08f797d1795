/*
 * Room converter storing a Date as its epoch milliseconds (Date.time) in a Long column; null maps
 * to null.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {

    @TypeConverter
    fun fromDate(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }
}
