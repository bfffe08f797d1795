/*
 * Room converter for LatLng columns: writing uses the string() extension and reading uses
 * toLatLng(), so both extensions must share one text format. Null stays null.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import com.google.android.gms.maps.model.LatLng
import net.obvolio.familytracker.extension.string
import net.obvolio.familytracker.extension.toLatLng

class CoordinatesConverter {

    @TypeConverter
    fun fromLatLng(latLng: LatLng?): String? {
        return latLng?.string()
    }

    @TypeConverter
    fun fromString(value: String?): LatLng? {
        return value?.toLatLng()
    }
}
