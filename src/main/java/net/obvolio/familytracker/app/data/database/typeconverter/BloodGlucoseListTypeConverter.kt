/*
 * Room converter that stores a List<BloodGlucose> column as text from
 * DataParser.fromJsonListToString and rebuilds it with Gson. The anonymous TypeToken keeps the
 * generic element type, so Gson yields BloodGlucose objects rather than generic maps.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.obvolio.familytracker.app.models.BloodGlucose
import net.obvolio.familytracker.util.DataParser

class BloodGlucoseListTypeConverter {

    @TypeConverter
    fun fromBloodGlucoseListContentTypeConverter(bloodGlucoseList: List<BloodGlucose>): String {
        return DataParser.fromJsonListToString(bloodGlucoseList)
    }

    @TypeConverter
    fun fromString(bloodGlucoseListJson: String): List<BloodGlucose> {
        return Gson().fromJson(
            bloodGlucoseListJson,
            object : TypeToken<List<BloodGlucose>>() {}.type
        )
    }
}
