/*
 * Maps the event type strings in server timeline data to in-app notification kinds. Each constant
 * returns its server string either as a literal or from an MQTT or FCM message type. The companion
 * lookup compares those strings and returns the first match.
 */
package net.obvolio.familytracker.app.enums

import net.obvolio.familytracker.service.FCMService
import net.obvolio.familytracker.service.mqtt.MQTTEventType

enum class InAppNotificationType {
    HIGH_SPEED_LIMIT {
        override fun serverTypeName() = MQTTEventType.HIGH_SPEED_LIMIT.eventTypeString
    },
    CIRCLE_ALERT_BROADCAST {
        override fun serverTypeName(): String = "alert.broadcast"
    },
    CIRCLE_MEMBER_JOINED {
        override fun serverTypeName(): String = "membership.created"
    },
    CIRCLE_MEMBER_DELETED {
        override fun serverTypeName() = "membership.deleted"
    },
    ROLE_CHANGED {
        override fun serverTypeName(): String = "role.changed"
    },
    PLACE_ENTER {
        override fun serverTypeName() = MQTTEventType.PLACE_ENTERED.eventTypeString
    },
    PLACE_EXIT {
        override fun serverTypeName() = MQTTEventType.PLACE_EXITED.eventTypeString
    },
    PLACE_ADDED {
        override fun serverTypeName() = "place.created"
    },
    PLACE_DELETED {
        override fun serverTypeName() = "place.deleted"
    },
    CHECK_IN {
        override fun serverTypeName() = MQTTEventType.CHECK_IN_UPDATED.eventTypeString
    },
    LOW_BATTERY {
        override fun serverTypeName() = MQTTEventType.BATTERY_LOW.eventTypeString
    },
    CIRCLE_IS_PREMIUM {
        override fun serverTypeName() = "subscription.premium.created"
    },
    SUBSCRIPTION_WILL_EXPIRE {
        override fun serverTypeName() = FCMService.MessageType.SUBSCRIPTION_WILL_EXPIRE.serverNotificationType()
    },
    DATA_SHARING {
        override fun serverTypeName() = MQTTEventType.DATA_SHARING_UPDATED.eventTypeString
    },
    LOCATION_SHARING {
        override fun serverTypeName() = MQTTEventType.LOCATION_SHARING_UPDATED.eventTypeString
    };

    abstract fun serverTypeName(): String

    companion object{
        /**
         * Scans values() in declaration order and returns the first constant whose
         * serverTypeName() equals the input exactly. If two constants ever shared a string, the
         * earlier one would win. Example: "membership.created" gives CIRCLE_MEMBER_JOINED. An
         * unknown or differently cased string gives null, so callers must handle unsupported
         * types.
         */
        fun fromTimelineApiResponse(string: String): InAppNotificationType? {
            values().forEach { value ->
                if (value.serverTypeName() == string) return value
            }
            return null
        }
    }
}
