/*
 * Room converter storing Role as its constant name and restoring it with valueOf; null passes
 * through both ways.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.app.enums.Role

class RoleConverter {

    @TypeConverter
    fun fromRole(role: Role?): String? {
        return role?.name
    }

    @TypeConverter
    fun fromString(role: String?): Role? {
        return role?.let { Role.valueOf(it) }
    }
}
