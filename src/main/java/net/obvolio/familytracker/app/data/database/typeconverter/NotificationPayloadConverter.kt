/*
 * Room converter for a Map<String, Any> payload, written by DataParser.fromJsonMapToString and
 * read by DataParser.fromJsonStringToMap; a null map or null column stays null.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.util.DataParser

class NotificationPayloadConverter {

    @TypeConverter
    fun fromMap(map: Map<String, Any>?): String? {
        return map?.let { DataParser.fromJsonMapToString(it) }
    }

    @TypeConverter
    fun fromString(json: String?): Map<String, Any>? {
        return json?.let { DataParser.fromJsonStringToMap(it) }
    }
}
