/*
 * Room converter pair that keeps a list of SleepSession in one JSON text column, writing it
 * through DataParser.fromJsonListToString and parsing it back with Gson.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.obvolio.familytracker.app.models.SleepSession
import net.obvolio.familytracker.util.DataParser

class SleepSessionListTypeConverter {
    @TypeConverter
    fun fromSleepSessionListContentTypeConverter(sleepSessionList: List<SleepSession>): String =
        DataParser.fromJsonListToString(sleepSessionList)

    @TypeConverter
    fun fromString(sleepSessionListJson: String): List<SleepSession> {
        // The anonymous TypeToken subclass carries the full List<SleepSession> type, so Gson can
        // build SleepSession elements.
        val listType = object : TypeToken<List<SleepSession>>() {}.type
        return Gson().fromJson(sleepSessionListJson, listType)
    }
}
