/*
 * Room converter that stores SubscriptionReason as its normalizedForm string rather than the
 * constant name, and reads it back through SubscriptionReason.fromNormalizedForm; null stays null.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.app.enums.SubscriptionReason

class SubscriptionReasonConverter {
    @TypeConverter
    fun fromSubscriptionReason(reason: SubscriptionReason?): String? {
        return reason?.normalizedForm
    }

    @TypeConverter
    fun fromString(reasonInNormalizedForm: String?): SubscriptionReason? {
        return reasonInNormalizedForm?.let {
            SubscriptionReason.fromNormalizedForm(it)
        }
    }
}
