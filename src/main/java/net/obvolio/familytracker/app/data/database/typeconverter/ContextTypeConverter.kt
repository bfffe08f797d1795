/*
 * Room converter that stores a ContextType as its integer contextTypeId and maps stored ids back
 * through ContextType.getById; a null value or null column stays null.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.service.mqtt.ContextType

class ContextTypeConverter {

    @TypeConverter
    fun fromContextType(contextType: ContextType?): Int? {
        return contextType?.contextTypeId
    }

    @TypeConverter
    fun fromInt(contextTypeId: Int?): ContextType? {
        return contextTypeId?.let { ContextType.getById(it) }
    }
}
