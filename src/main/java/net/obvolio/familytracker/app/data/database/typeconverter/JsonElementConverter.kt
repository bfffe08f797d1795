package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import com.google.gson.JsonElement
import net.obvolio.familytracker.util.DataParser

class JsonElementConverter {

    @TypeConverter
    fun fromJsonElement(jsonElement: JsonElement?): String? {
        // JsonElement.toString() emits compact JSON text, the same form fromString parses back;
        // a missing payload stays null.
        return jsonElement?.toString()
    }

    @TypeConverter
    fun fromString(jsonElementString: String?): JsonElement? {
        return jsonElementString?.let { DataParser.fromJsonStringToElement(it) }
    }
}
