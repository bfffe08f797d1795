/*
 * Defines the canned interactive messages. Each one pairs localized text with a raw animation
 * resource and a raw sound resource. Several messages share the same sound or animation. The
 * companion chooses the list offered in a chat from RemoteConfigManager's interactive message
 * config, with separate lists for one-to-one chats and group chats.
 */
package net.obvolio.familytracker.app.enums

import androidx.annotation.RawRes
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.service.RemoteConfigManager

enum class InteractiveMessage {
    GREETINGS_1 {
        // body is a getter, so the string resource is read each time it is accessed rather than
        // once when the enum is created.
        override val body: String get() = Resources.getString(R.string.greeting_1)
        override val animationResId = R.raw.whats_up
        override val soundResId = R.raw.alert
    },
    GREETINGS_2 {
        override val body: String get() = Resources.getString(R.string.greeting_2)
        override val animationResId = R.raw.whats_up
        override val soundResId = R.raw.alert
    },
    CALL_ME {
        override val body: String get() = Resources.getString(R.string.call_me)
        override val animationResId = R.raw.call_me_1
        override val soundResId = R.raw.alert
    },
    FAMILY_BONDING_1 {
        override val body: String get() = Resources.getString(R.string.family_bonding_1)
        override val animationResId = R.raw.family_time
        override val soundResId = R.raw.love_family
    },
    FAMILY_BONDING_2 {
        override val body: String get() = Resources.getString(R.string.family_bonding_2)
        override val animationResId = R.raw.meeting
        override val soundResId = R.raw.alert
    },
    FAMILY_BONDING_3 {
        override val body: String get() = Resources.getString(R.string.family_bonding_3)
        override val animationResId = R.raw.waiting_1
        override val soundResId = R.raw.alert
    },
    LOVE {
        override val body: String get() = Resources.getString(R.string.love)
        override val animationResId = R.raw.love
        override val soundResId = R.raw.love_family
    },
    SAFETY_1 {
        override val body: String get() = Resources.getString(R.string.safety_1)
        override val animationResId = R.raw.safety_1
        override val soundResId = R.raw.love_family
    },
    SAFETY_2 {
        override val body: String get() = Resources.getString(R.string.safety_2)
        override val animationResId = R.raw.safety_2
        override val soundResId = R.raw.love_family
    },
    SAFETY_3 {
        override val body: String get() = Resources.getString(R.string.safety_3)
        override val animationResId = R.raw.stay_safe_family_1
        override val soundResId = R.raw.love_family
    },
    SUPPORT_1 {
        override val body: String get() = Resources.getString(R.string.support_1)
        override val animationResId = R.raw.motivation_1
        override val soundResId = R.raw.motivation
    },
    SUPPORT_2 {
        override val body: String get() = Resources.getString(R.string.support_2)
        override val animationResId = R.raw.motivation_2
        override val soundResId = R.raw.motivation
    },
    SUPPORT_3 {
        override val body: String get() = Resources.getString(R.string.support_3)
        override val animationResId = R.raw.stay_safe_family_1
        override val soundResId = R.raw.motivation
    },
    NEW_YEAR {
        override val body: String get() = Resources.getString(R.string.new_year)
        override val animationResId = R.raw.new_year
        override val soundResId = R.raw.celeberation
    },
    BIRTHDAY {
        override val body: String get() = Resources.getString(R.string.birthday)
        override val animationResId = R.raw.happy_birthday_1
        override val soundResId = R.raw.celeberation
    },
    MOTHER_DAY {
        override val body: String get() = Resources.getString(R.string.mother_day)
        override val animationResId = R.raw.mother_day
        override val soundResId = R.raw.celeberation
    },
    EID_MUBARAK {
        override val body: String get() = Resources.getString(R.string.eid_mubarak)
        override val animationResId = R.raw.celebration_2
        override val soundResId = R.raw.celeberation
    };

    /**
     * Only body is resolved at call time. The two resource ids below are fixed ints stored in each
     * constant.
     */
    abstract val body: String

    @get:RawRes
    abstract val animationResId: Int

    @get:RawRes
    abstract val soundResId: Int

    companion object {
        /**
         * Chooses between the one-to-one list and the group list. Both branches return an empty
         * list when the config is absent or switched off.
         */
        fun getMessages(isOneToOneChat: Boolean) =
            if (isOneToOneChat) {
                getOneToOneMessages()
            } else {
                getGroupMessages()
            }

        /**
         * A null config and a config with isEnabled false both give an empty list, so callers
         * never receive null. Otherwise the config's oneToOneMessages list is returned as it is.
         */
        private fun getOneToOneMessages() =
            RemoteConfigManager.interactiveMessagesConfig
                ?.let {
                    if (it.isEnabled) it.oneToOneMessages
                    else emptyList()
                }
                ?: emptyList()

        /**
         * Follows the same rule as getOneToOneMessages, but returns the config's groupMessages
         * list.
         */
        private fun getGroupMessages() =
            RemoteConfigManager.interactiveMessagesConfig
                ?.let {
                    if (it.isEnabled) it.groupMessages
                    else emptyList()
                }
                ?: emptyList()
    }
}
