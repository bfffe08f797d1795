/*
 * Room converter pair for a List<BloodPressure> column: DataParser turns the list into text on
 * write, and Gson parses it back on read, so that text must be JSON Gson can map onto
 * BloodPressure.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.obvolio.familytracker.app.models.BloodPressure
import net.obvolio.familytracker.util.DataParser

class BloodPressureListTypeConverter {

    @TypeConverter
    fun fromBloodPressureListContentTypeConverter(bloodPressureList: List<BloodPressure>): String {
        return DataParser.fromJsonListToString(bloodPressureList)
    }

    @TypeConverter
    fun fromString(bloodPressuresListJson: String): List<BloodPressure> {
        // The TypeToken subclass carries List<BloodPressure> past type erasure.
        return Gson().fromJson(
            bloodPressuresListJson,
            object : TypeToken<List<BloodPressure>>() {}.type
        )
    }
}
