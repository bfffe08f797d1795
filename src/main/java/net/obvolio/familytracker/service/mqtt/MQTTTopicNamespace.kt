/*
 * Maps each MQTT topic namespace to a topic string and to a local broadcast action name, and can
 * find a namespace again from that action name. The companion lists the namespaces the client
 * subscribes to and does the reverse lookup from an action name.
 */
package net.obvolio.familytracker.service.mqtt

import net.obvolio.familytracker.extension.toCamelCaseWithRootLocale

@Suppress("UndocumentedPublicProperty")
enum class MQTTTopicNamespace(val enabled: Boolean = true) {
    LOCATION,
    DATA_SHARING,
    LOCATION_SHARING,
    BATTERY_STATE,
    PLACE,
    CHECK_IN,
    DEBUG_EVENT,
    /**
     * Each of the five driving-behaviour constants overrides the topic so that its camel-cased
     * name sits under a camel-cased "ticket" segment, separated by a slash, instead of standing
     * alone.
     */
    DEVICE_USAGE {
        override fun topicNamespace() = "${"ticket".toCamelCaseWithRootLocale()}/${name.toCamelCaseWithRootLocale()}"
    },
    SPEED_LIMIT {
        override fun topicNamespace() = "${"ticket".toCamelCaseWithRootLocale()}/${name.toCamelCaseWithRootLocale()}"
    },
    HARD_BRAKING {
        override fun topicNamespace() = "${"ticket".toCamelCaseWithRootLocale()}/${name.toCamelCaseWithRootLocale()}"
    },
    RAPID_ACCELERATION {
        override fun topicNamespace() = "${"ticket".toCamelCaseWithRootLocale()}/${name.toCamelCaseWithRootLocale()}"
    },
    HIGH_SPEED_LIMIT {
        override fun topicNamespace() = "${"ticket".toCamelCaseWithRootLocale()}/${name.toCamelCaseWithRootLocale()}"
    },
    SIGN_IN_STATUS {
        override fun isRelatedToCircle() = true
    },
    BATTERY_SAVER_MODE,
    WIFI_STATE,
    PHYSICAL_ACTIVITY_PERMISSION,
    BATTERY_OPTIMIZATION_STATE;

    /**
     * The action name embeds the raw enum name, for example "publishToNameSpace.WIFI_STATE", so
     * getByLocalBroadcastActionName can match it back exactly.
     */
    fun localBroadcastActionName() = "publishToNameSpace.$name"

    open fun topicNamespace() = name.toCamelCaseWithRootLocale()

    open fun isRelatedToCircle() = true

    companion object {
        /**
         * The subscription set leaves out PLACE, CHECK_IN, DEBUG_EVENT and the five ticket
         * namespaces, and a new list is built on each call.
         */
        fun namespacesToSubscribeTo(): List<MQTTTopicNamespace> = arrayListOf(
            LOCATION,
            DATA_SHARING,
            LOCATION_SHARING,
            BATTERY_STATE,
            SIGN_IN_STATUS,
            BATTERY_SAVER_MODE,
            WIFI_STATE,
            PHYSICAL_ACTIVITY_PERMISSION,
            BATTERY_OPTIMIZATION_STATE
        )

        /**
         * Scans every constant in declaration order and returns null for a name that none produce;
         * enum names are unique, so at most one constant can match.
         */
        fun getByLocalBroadcastActionName(broadcastActionName: String): MQTTTopicNamespace? {
            values().forEach {
                if (it.localBroadcastActionName() == broadcastActionName) {
                    return it
                }
            }
            return null
        }
    }
}
