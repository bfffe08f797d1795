/*
 * Room converter for JsonObject columns: toString writes the object's JSON text, and
 * DataParser.fromJsonStringToObject parses that text back on read. Null stays null in both
 * directions.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import com.google.gson.JsonObject
import net.obvolio.familytracker.util.DataParser

class JsonObjectConverter {

    @TypeConverter
    fun fromJsonObject(jsonObject: JsonObject?): String? {
        return jsonObject?.toString()
    }

    @TypeConverter
    fun fromString(jsonObjectString: String?): JsonObject? {
        return jsonObjectString?.let { DataParser.fromJsonStringToObject(it) }
    }
}
