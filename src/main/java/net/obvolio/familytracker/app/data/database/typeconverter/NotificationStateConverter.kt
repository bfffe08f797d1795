/*
 * Room converter storing SystemTrayNotificationState as its lower-cased name; reading upper-cases
 * the text before valueOf, so a stored value differing only in case still resolves. Locale.ROOT
 * fixes the case rules.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import java.util.Locale
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState

class NotificationStateConverter {

    @TypeConverter
    fun fromState(state: SystemTrayNotificationState): String =
        state.name.lowercase(Locale.ROOT)

    @TypeConverter
    fun fromString(stateName: String?): SystemTrayNotificationState? =
        stateName?.uppercase(Locale.ROOT)?.let { SystemTrayNotificationState.valueOf(it) }
}
