/*
 * Room converter storing ConfigurationType as its constant name; null passes through as null both
 * ways, while a non-null name matching no constant makes valueOf throw IllegalArgumentException.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.app.enums.ConfigurationType

class ConfigurationTypeConverter {

    @TypeConverter
    fun fromConfigurationType(configurationType: ConfigurationType?): String? {
        return configurationType?.name
    }

    @TypeConverter
    fun fromString(configurationType: String?): ConfigurationType? {
        return configurationType?.let { ConfigurationType.valueOf(it) }
    }
}
