/*
 * Room converter that stores SubscriptionType by its constant name, with null passed through in
 * both directions.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.app.enums.SubscriptionType

class SubscriptionTypeConverter {
    @TypeConverter
    fun fromSubscriptionType(subscriptionType: SubscriptionType?): String? {
        return subscriptionType?.name
    }

    @TypeConverter
    fun fromString(subscriptionType: String?): SubscriptionType? {
        return subscriptionType?.let {
            // The text is upper-cased before lookup, so it matches the constant whose name equals
            // that upper-cased text; otherwise valueOf throws.
            SubscriptionType.valueOf(subscriptionType.uppercase())
        }
    }
}
