/*
 * Room converter storing PlaceIcon by constant name; null stays null, and valueOf throws on text
 * naming no constant.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.app.enums.PlaceIcon

class PlaceIconConverter {

    @TypeConverter
    fun fromRole(placeIcon: PlaceIcon?): String? {
        return placeIcon?.name
    }

    @TypeConverter
    fun fromString(placeIcon: String?): PlaceIcon? {
        return placeIcon?.let { PlaceIcon.valueOf(it) }
    }
}
