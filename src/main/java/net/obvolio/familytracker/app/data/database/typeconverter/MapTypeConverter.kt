/*
 * Room converter that writes a MapType as its normalizedName and resolves stored text with
 * MapType.fromNormalizedName; null passes through.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.app.enums.MapType

class MapTypeConverter {

    @TypeConverter
    fun fromMapType(mapType: MapType?): String? {
        return mapType?.normalizedName
    }

    @TypeConverter
    fun fromString(mapType: String?): MapType? {
        return mapType?.let { MapType.fromNormalizedName(it) }
    }
}
