/*
 * Records one event tied to an activity by activityId, with its time, map position, event type and
 * raw payload string.
 */
package net.obvolio.familytracker.app.data.database.entity

import com.google.android.gms.maps.model.LatLng
import java.util.Date
import net.obvolio.familytracker.service.mqtt.MQTTEventType

data class HistoryEvent(
    val timeStamp: Date,
    val activityId: String,
    val userId: String,
    val circleId: String,
    val eventType: MQTTEventType,
    val location: LatLng,
    val payload: String,
) {
    /**
     * True only for hard braking, rapid acceleration and speed limit events; every other event
     * type falls to the else branch and yields false.
     */
    val isTicket: Boolean
        get() = when (eventType) {
            MQTTEventType.HARD_BRAKING,
            MQTTEventType.RAPID_ACCELERATION,
            MQTTEventType.SPEED_LIMIT
                ->
                true
            else ->
                false
        }
}
