/*
 * Room converter for nullable string lists stored as JSON text. Null passes through unchanged in
 * both directions. When reading, an empty list, or one whose entries are all empty strings, comes
 * back as an empty list.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.extension.empty
import net.obvolio.familytracker.util.DataParser

class StringListConverter {

    @TypeConverter
    fun fromList(list: List<String>?): String? = list?.let { DataParser.fromJsonListToString(it) }

    @TypeConverter
    fun fromJsonString(json: String?): List<String>? {
        val convertedList = json?.let {
            DataParser.fromJsonStringToList(it) as List<String>
        } ?: return null
        if (convertedList.isEmpty()) {
            return emptyList()
        }

        // A list holding only empty strings is treated as empty
        convertedList.forEach { string ->
            if (string != String.empty) {
                // Once any entry is non-empty, the parsed list is returned as is, empty entries
                // included; for example ["", "a"] stays two elements.
                return convertedList
            }
        }

        return emptyList()
    }

}
