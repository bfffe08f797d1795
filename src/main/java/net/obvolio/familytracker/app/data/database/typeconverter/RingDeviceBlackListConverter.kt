/*
 * Room converter for a list of device UUIDs: written with DataParser.fromJsonListToString, read
 * with DataParser.fromJsonStringToList.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.extension.empty
import net.obvolio.familytracker.util.DataParser

class RingDeviceBlackListConverter {

    @TypeConverter
    fun fromList(list: List<String>?): String? {
        return list?.let { DataParser.fromJsonListToString(it) }
    }

    @TypeConverter
    fun fromJsonString(json: String?): List<String>? {
        // The parsed value is cast directly, so a non-list fails the cast; an empty list or one
        // holding only String.empty entries becomes an empty list, and null text stays null.
        return json?.let {
            (DataParser.fromJsonStringToList(it) as List<String>)
                .takeIf { list ->
                    list.isNotEmpty() && list.any { deviceUuid -> deviceUuid != String.empty }
                } ?: emptyList()
        }
    }
}
