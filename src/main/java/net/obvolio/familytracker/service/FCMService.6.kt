package net.obvolio.familytracker.service

import com.google.firebase.messaging.FirebaseMessagingService
import java.io.Serializable
import java.util.Locale
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.service.mqtt.MQTTEventType

class FCMService() : FirebaseMessagingService() {

    companion object {}

    enum class MessageType : Serializable {
        LOW_BATTERY {
            // The first seven constants take their wire string from MQTTEventType, so the value
            // matched here follows that enum rather than this constant's name.
            override fun serverNotificationType() = MQTTEventType.BATTERY_LOW.eventTypeString

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        HIGH_SPEED_LIMIT {
            override fun serverNotificationType() = MQTTEventType.HIGH_SPEED_LIMIT.eventTypeString

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        CHECK_IN {
            override fun serverNotificationType() = MQTTEventType.CHECK_IN_UPDATED.eventTypeString

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        PLACE_ENTER {
            override fun serverNotificationType() = MQTTEventType.PLACE_ENTERED.eventTypeString

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        PLACE_EXIT {
            override fun serverNotificationType() = MQTTEventType.PLACE_EXITED.eventTypeString

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        LOCATION_SHARING {
            override fun serverNotificationType() =
                MQTTEventType.LOCATION_SHARING_UPDATED.eventTypeString

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        DATA_SHARING {
            override fun serverNotificationType() =
                MQTTEventType.DATA_SHARING_UPDATED.eventTypeString

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        CIRCLE_IS_PREMIUM {
            // From here on the constant's name is the string matched against server notification
            // types, so renaming any of these constants changes which incoming messages are
            // recognised.
            override fun serverNotificationType() = name

            // Unlike most types, this one is routed to the SUBSCRIPTIONS channel rather than
            // DEFAULT.
            override fun getChannel() = NotificationsManager.NotificationChannel.SUBSCRIPTIONS
        },

        CIRCLE_DELETED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        CIRCLE_MEMBER_JOINED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        PLACE_ADDED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        PLACE_DELETED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        PLACE_UPDATED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        ROLE_CHANGED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        RING_REQUESTED {
            override fun serverNotificationType() = name

            // Ring requests get their own RING_DEVICE channel instead of DEFAULT.
            override fun getChannel() = NotificationsManager.NotificationChannel.RING_DEVICE
        },

        UPDATE_REQUESTED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        MY_MEMBERSHIP_DELETED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        SIGN_OUT {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        SUBSCRIPTION_WILL_EXPIRE {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.SUBSCRIPTIONS
        },

        CIRCLE_ALERT_BROADCAST {
            override fun serverNotificationType() = name

            // Circle alert broadcasts are the only type posted on the HELP_ALERT channel.
            override fun getChannel() = NotificationsManager.NotificationChannel.HELP_ALERT
        },

        EXTERNAL_ALERT_CONTACTS_UPDATED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        MEMBERSHIPS_UPDATED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        CIRCLE_UPDATED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        CIRCLE_MEMBER_DELETED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        MEMBER_ACCOUNT_DELETED {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        LOCATION_PERMISSION {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        UPDATE_APP {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        PHYSICAL_ACTIVITY_PERMISSION {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        LOCAL_DATE_INACCURATE {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        SHOW_LOCATION_ACCURACY_HELP {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        IMPROVE_LOCATION_ACCURACY {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        BATTERY_SAVER {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        OFFER_AVAILABLE {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        ENGAGE_NOTIFICATION {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        LOCATION_SERVICE {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        WIFI_OFF {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        BATTERY_OPTIMIZATION {
            override fun serverNotificationType() = name

            override fun getChannel() = NotificationsManager.NotificationChannel.DEFAULT
        },

        CHAT_MESSAGE {
            override fun serverNotificationType() = name

            // Chat messages are the only type posted on the IM_APP_MESSAGE channel; the semicolon
            // after this last constant is required before the enum's member declarations.
            override fun getChannel() = NotificationsManager.NotificationChannel.IM_APP_MESSAGE
        };

        /**
         * Every constant must override this; both lookups below depend on its result, and it must
         * never return null.
         */
        abstract fun serverNotificationType(): String

        /**
         * Locale.ROOT keeps lowercasing the same on every device; under a Turkish default locale
         * the "I" in names such as CIRCLE_IS_PREMIUM would otherwise become a dotless "ı" and stop
         * matching.
         */
        fun getSystemTrayNotificationType() = serverNotificationType().lowercase(Locale.ROOT)

        /**
         * Every constant must pick a channel; most use DEFAULT.
         */
        abstract fun getChannel(): NotificationsManager.NotificationChannel

        companion object {
            /**
             * Use this for raw server type strings, which are upper case for name-based types and
             * whatever MQTTEventType defines for the first seven.
             */
            fun getMessageTypeFromServerNotificationType(string: String): MessageType? {
                // Scans constants in declaration order and returns the first exact, case-sensitive
                // match, or null when nothing matches. If two constants ever produced the same
                // string, the later one could never be returned from here.
                for (type in values()) if (type.serverNotificationType() == string) return type
                return null
            }

            fun getMessageTypeFromEntityNotificationType(string: String): MessageType? {
                // Matches against the lowercased form, so only lowercase input can match:
                // "ring_requested" finds RING_REQUESTED, while "RING_REQUESTED" returns null.
                for (type in values()) if (type.getSystemTrayNotificationType() == string) return type
                return null
            }
        }
    }
}
