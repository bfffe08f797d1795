/*
 * Room converter storing HealthDataType by constant name and restoring it with valueOf; null
 * passes through unchanged, and a name matching no constant throws IllegalArgumentException.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.app.enums.HealthDataType

class HealthDataTypeConverter {

    @TypeConverter
    fun fromRole(healthDataType: HealthDataType?): String? {
        return healthDataType?.name
    }

    @TypeConverter
    fun fromString(healthDataType: String?): HealthDataType? {
        return healthDataType?.let { HealthDataType.valueOf(it) }
    }
}
