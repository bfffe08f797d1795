/*
 * Room converter that stores SubscriptionDuration by its enum constant name, with null mapping to
 * null both ways.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.app.enums.SubscriptionDuration

class SubscriptionDurationConverter {
    @TypeConverter
    fun fromSubscriptionDuration(subscriptionDuration: SubscriptionDuration?): String? {
        return subscriptionDuration?.name
    }

    @TypeConverter
    fun fromString(subscriptionDuration: String?): SubscriptionDuration? {
        return subscriptionDuration?.let {
            // valueOf is case-sensitive and throws IllegalArgumentException for text that matches
            // no constant.
            SubscriptionDuration.valueOf(subscriptionDuration)
        }
    }
}
