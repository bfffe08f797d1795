/*
 * Room converter storing MovementActivity as its constant name; null maps to null, and valueOf
 * throws IllegalArgumentException when the stored text names no constant.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.app.enums.MovementActivity

class MovementActivityConverter {

    @TypeConverter
    fun enumToString(movementActivity: MovementActivity?): String? {
        return movementActivity?.name
    }

    @TypeConverter
    fun fromString(text: String?): MovementActivity? {
        return text?.let { MovementActivity.valueOf(it) }
    }
}
