/*
 * Room converter storing MQTTEventType as its eventTypeString and looking stored text up with
 * MQTTEventType.getByEventTypeString; a null value or column stays null.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import androidx.room.TypeConverter
import net.obvolio.familytracker.service.mqtt.MQTTEventType

class MQTTTypeConverter {

    @TypeConverter
    fun fromContextType(mqttEventType: MQTTEventType?): String? {
        return mqttEventType?.eventTypeString
    }

    @TypeConverter
    fun fromString(mqttEventType: String?): MQTTEventType? {
        return mqttEventType?.let { MQTTEventType.getByEventTypeString(it) }
    }
}
