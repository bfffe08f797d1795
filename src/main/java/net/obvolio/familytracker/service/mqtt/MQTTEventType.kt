/*
 * Lists the event types carried over MQTT. Each type has a topic namespace, an event-type string
 * built from that namespace, and a flag saying whether its payload holds a location. The event
 * string is rebuilt on every read from the namespace's topicNamespace() plus a suffix such as
 * .updated or .low, and getByEventTypeString reverses that mapping by scanning the entries.
 * Several entries share one namespace, such as BATTERY_STATE_UPDATED and BATTERY_LOW, and differ
 * only by suffix. ticketName turns three driving entries into localized titles using the signed-in
 * user's gender.
 */
package net.obvolio.familytracker.service.mqtt

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.resource.Resources

enum class MQTTEventType {
    LOCATION_UPDATED {
        override val namespace = MQTTTopicNamespace.LOCATION
        override val eventTypeString get() = namespace.topicNamespace() + ".updated"
        override fun containsLocation() = true
    },
    DATA_SHARING_UPDATED {
        override val namespace = MQTTTopicNamespace.DATA_SHARING
        override val eventTypeString get() = namespace.topicNamespace() + ".updated"
        override fun containsLocation() = false
    },
    LOCATION_SHARING_UPDATED {
        override val namespace = MQTTTopicNamespace.LOCATION_SHARING
        override val eventTypeString get() = namespace.topicNamespace() + ".updated"
        override fun containsLocation() = false
    },
    BATTERY_STATE_UPDATED {
        override val namespace = MQTTTopicNamespace.BATTERY_STATE
        override val eventTypeString get() = namespace.topicNamespace() + ".updated"
        override fun containsLocation() = false
    },
    BATTERY_LOW {
        override val namespace = MQTTTopicNamespace.BATTERY_STATE
        override val eventTypeString get() = namespace.topicNamespace() + ".low"
        override fun containsLocation() = false
    },
    PLACE_ENTERED {
        override val namespace = MQTTTopicNamespace.PLACE
        override val eventTypeString get() = namespace.topicNamespace() + ".entered"
        override fun containsLocation() = true
    },
    PLACE_EXITED {
        override val namespace = MQTTTopicNamespace.PLACE
        override val eventTypeString get() = namespace.topicNamespace() + ".exited"
        override fun containsLocation() = true
    },
    CHECK_IN_UPDATED {
        override val namespace = MQTTTopicNamespace.CHECK_IN
        override val eventTypeString get() = namespace.topicNamespace() + ".updated"
        override fun containsLocation() = true
    },
    SPEED_LIMIT {
        override val namespace = MQTTTopicNamespace.SPEED_LIMIT
        // The four driving entries replace each slash in the namespace with a dot before adding
        // .registered, so a namespace written a/b gives a.b.registered; the other entries keep the
        // namespace unchanged.
        override val eventTypeString get() = namespace.topicNamespace().replace("/", ".") + ".registered"
        override fun containsLocation() = true
    },
    HARD_BRAKING {
        override val namespace = MQTTTopicNamespace.HARD_BRAKING
        override val eventTypeString get() = namespace.topicNamespace().replace("/", ".") + ".registered"
        override fun containsLocation() = true
    },
    RAPID_ACCELERATION {
        override val namespace = MQTTTopicNamespace.RAPID_ACCELERATION
        override val eventTypeString get() = namespace.topicNamespace().replace("/", ".") + ".registered"
        override fun containsLocation() = true
    },
    HIGH_SPEED_LIMIT {
        override val namespace = MQTTTopicNamespace.HIGH_SPEED_LIMIT
        override val eventTypeString get() = namespace.topicNamespace().replace("/", ".") + ".registered"
        override fun containsLocation() = true
    },
    SIGN_IN_STATUS_UPDATED {
        override val namespace = MQTTTopicNamespace.SIGN_IN_STATUS
        override val eventTypeString get() = namespace.topicNamespace() + ".updated"
        override fun containsLocation() = false
    },

    // region Debug Event
    DEBUG_EVENT_GENERATED {
        // From here on namespace is a getter rather than a stored value, but it still returns the
        // same fixed namespace on every read.
        override val namespace get() = MQTTTopicNamespace.DEBUG_EVENT
        override val eventTypeString get() = namespace.topicNamespace() + ".generated"
        override fun containsLocation() = false
    },
    DEBUG_EVENT_ACK_STATE_UPDATED {
        override val namespace get() = MQTTTopicNamespace.DEBUG_EVENT
        override val eventTypeString get() = namespace.topicNamespace() + ".ackStateUpdated"
        override fun containsLocation() = false
    },
    DEBUG_EVENT_RECEIVING_STATE_UPDATED {
        override val namespace get() = MQTTTopicNamespace.DEBUG_EVENT
        override val eventTypeString get() = namespace.topicNamespace() + ".receivingStateUpdated"
        override fun containsLocation() = false
    },
    // endregion
    BATTERY_SAVER_MODE_UPDATED {
        override val namespace get() = MQTTTopicNamespace.BATTERY_SAVER_MODE
        override val eventTypeString get() = namespace.topicNamespace() + ".updated"
        override fun containsLocation() = false
    },
    WIFI_STATE_UPDATED {
        override val namespace get() = MQTTTopicNamespace.WIFI_STATE
        override val eventTypeString get() = namespace.topicNamespace() + ".updated"
        override fun containsLocation() = false
    },
    PHYSICAL_ACTIVITY_PERMISSION_UPDATED {
        override val namespace get() = MQTTTopicNamespace.PHYSICAL_ACTIVITY_PERMISSION
        override val eventTypeString get() = namespace.topicNamespace() + ".updated"
        override fun containsLocation() = false
    },
    BATTERY_OPTIMIZATION_STATE_UPDATED {
        override val namespace get() = MQTTTopicNamespace.BATTERY_OPTIMIZATION_STATE
        override val eventTypeString get() = namespace.topicNamespace() + ".updated"
        override fun containsLocation() = false
    };

    /**
     * Every entry overrides these three members, so a new entry must supply all of them or the
     * enum does not compile.
     */
    abstract val namespace: MQTTTopicNamespace
    abstract val eventTypeString: String
    /**
     * True for eight entries: location and check-in updates, place enter and exit, and the four
     * driving events.
     */
    abstract fun containsLocation(): Boolean

    /**
     * Only SPEED_LIMIT, HARD_BRAKING and RAPID_ACCELERATION have ticket names; every other entry,
     * HIGH_SPEED_LIMIT included, throws IllegalArgumentException. Needs a signed-in user, because
     * currentUser!! throws when it is null.
     */
    fun ticketName() = when (this) {
        SPEED_LIMIT -> Resources.getString(R.string.speed_limit_ticket, currentUser!!.gender)
        HARD_BRAKING -> Resources.getString(R.string.harsh_brake, currentUser!!.gender)
        RAPID_ACCELERATION -> Resources.getString(R.string.rapid_acceleration_title, currentUser!!.gender)
        else -> throw IllegalArgumentException("This is not a ticket")
    }

    companion object {
        /**
         * Linear scan in declaration order comparing the computed strings. It returns null when
         * nothing matches, and if two entries ever produced the same string the first one declared
         * would win.
         */
        fun getByEventTypeString(eventTypeString: String) = entries.find {
            it.eventTypeString == eventTypeString
        }
    }
}
