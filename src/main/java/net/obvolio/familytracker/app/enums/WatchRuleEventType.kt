/*
 * Watch rule events, each tied to one MQTT event type whose string serves as the event's name,
 * with getEvent finding an entry from that string.
 */
package net.obvolio.familytracker.app.enums

import net.obvolio.familytracker.service.mqtt.MQTTEventType

enum class WatchRuleEventType(val mqttEventType: MQTTEventType) {
    PLACE_ENTER(MQTTEventType.PLACE_ENTERED),
    PLACE_EXIT(MQTTEventType.PLACE_EXITED),
    LOW_BATTERY(MQTTEventType.BATTERY_LOW),
    HIGH_SPEED_LIMIT(MQTTEventType.HIGH_SPEED_LIMIT),
    CHECK_IN(MQTTEventType.CHECK_IN_UPDATED);

    val eventName: String
        get() = mqttEventType.eventTypeString

    companion object {
        /**
         * Returns the first entry whose MQTT string equals eventName, or null for unknown names.
         */
        fun getEvent(eventName: String): WatchRuleEventType? {
            entries.forEach { eventType ->
                if (eventType.mqttEventType.eventTypeString == eventName) {
                    return eventType
                }
            }

            return null
        }
    }
}
