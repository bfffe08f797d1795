/*
 * Room converter for a list of subscription IDs: the list is written through
 * DataParser.fromJsonListToString and read back through DataParser.fromJsonStringToList.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.extension.empty
import net.obvolio.familytracker.util.DataParser

class LocallyCanceledSubscriptionsListConverter {

    @TypeConverter
    fun fromList(list: List<String>?): String? {
        return list?.let { DataParser.fromJsonListToString(it) }
    }

    @TypeConverter
    fun fromJsonString(json: String?): List<String>? {
        // A parsed value that is not a list, is empty, or holds only String.empty entries becomes
        // an empty list; a mixed list is kept whole, and null text stays null.
        return json?.let {
            (DataParser.fromJsonStringToList(it) as? List<String>)
                ?.takeIf { list -> list.isNotEmpty() && list.any { subscriptionId -> subscriptionId != String.empty } }
                ?: emptyList()
        }
    }
}
