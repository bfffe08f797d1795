/*
 * Room converter pair that keeps a list of Weight as one JSON string, written by
 * DataParser.fromJsonListToString and read back with Gson.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.obvolio.familytracker.app.models.Weight
import net.obvolio.familytracker.util.DataParser

class WeightListTypeConverter {
    @TypeConverter
    fun fromWeightListContentTypeConverter(weightList: List<Weight>): String =
        DataParser.fromJsonListToString(weightList)

    @TypeConverter
    fun fromString(weightListListJson: String): List<Weight> {
        // The anonymous TypeToken subclass carries List<Weight>, so Gson can build Weight
        // elements.
        val listType = object : TypeToken<List<Weight>>() {}.type
        return Gson().fromJson(weightListListJson, listType)
    }
}
