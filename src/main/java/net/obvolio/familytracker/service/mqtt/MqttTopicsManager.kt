/*
 * Declares an empty MqttTopicsManager singleton object with no members.
 */
package net.obvolio.familytracker.service.mqtt

object MqttTopicsManager {
}
