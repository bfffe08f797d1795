/*
 * Room converter for a List<HeartRate> column: the list is written as text by
 * DataParser.fromJsonListToString and read back by Gson into HeartRate objects.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.obvolio.familytracker.app.models.HeartRate
import net.obvolio.familytracker.util.DataParser

class HeartRateListTypeConverter {

    @TypeConverter
    fun fromHeartRateListContentTypeConverter(heartRateList: List<HeartRate>): String {
        return DataParser.fromJsonListToString(heartRateList)
    }

    /**
     * The TypeToken subclass keeps the element type so Gson builds HeartRate instances, not maps.
     */
    @TypeConverter
    fun fromString(heartRateListJson: String): List<HeartRate> {
        return Gson().fromJson(
            heartRateListJson,
            object : TypeToken<List<HeartRate>>() {}.type
        )
    }
}
