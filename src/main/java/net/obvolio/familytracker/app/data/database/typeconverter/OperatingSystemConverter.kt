/*
 * Room converter that persists OperatingSystem as its constant name and restores it with valueOf;
 * null passes through, and an unmatched name throws IllegalArgumentException.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.app.enums.OperatingSystem

class OperatingSystemConverter {

    @TypeConverter
    fun fromOperatingSystem(operatingSystem: OperatingSystem?): String? {
        return operatingSystem?.name
    }

    @TypeConverter
    fun fromString(operatingSystem: String?): OperatingSystem? {
        return operatingSystem?.let { OperatingSystem.valueOf(it) }
    }
}
