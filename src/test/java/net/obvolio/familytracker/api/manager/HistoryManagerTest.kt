/*
 * Checks that a drive published over MQTT comes back as one in-vehicle activity in the member's
 * travel history. The test connects to the broker as the member and publishes three location fixes
 * a minute apart under one context id. It then polls HistoryManager until the backend returns a
 * single activity longer than 2000, making up to 50 tries 200 ms apart.
 */
package net.obvolio.familytracker.api.manager

import com.google.android.gms.maps.model.LatLng
import java.util.Date
import kotlinx.coroutines.delay
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.HistoryActivity
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.service.mqtt.ContextType
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.MQTTTopic
import net.obvolio.familytracker.service.mqtt.MQTTTopicNamespace
import net.obvolio.familytracker.service.mqtt.StreamEvent
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryManagerTest {

    @Test
    fun aDriveAMemberPublishedShowsInTheirTravelHistory() = onHosts {
        val circle = signedInUserWithCircle()
        val member = CircleMemberManager.getCircleMember(currentUser!!, circle)!!
        // The member's device publishes a short drive to the broker, which the backend's timeline keeps.
        val device = MqttClient("ssl://${ApiClient.hostUrlForMQTT}", member.userId, MemoryPersistence())
        // The user name is the member's user id and the password is the last published Firebase
        // token; with no token stored, !! throws a NullPointerException here.
        device.connect(MqttConnectOptions().apply { userName = member.userId; password = Preferences.lastPublishedFirebaseAuthenticationToken!!.toCharArray() })
        // The context starts ten minutes back, so its points at +0, +60 and +120 s all lie in the
        // past and inside the 24-hour range asked for below.
        val contextId = System.currentTimeMillis() - 600_000
        // Each step adds 0.01° to latitude and longitude, about 1.3 km at this latitude, so the
        // drive spans roughly 2.6 km; the threshold of 2000 below takes the distance as metres.
        for ((i, point) in listOf(LatLng(48.85, 2.35), LatLng(48.86, 2.36), LatLng(48.87, 2.37)).withIndex()) {
            val message = StreamEvent.createFullMessage(contextId + i * 60_000, contextId, ContextType.CONTEXT_TYPE_IN_VEHICLE,
                StreamEvent.createMessageData(point, MQTTEventType.LOCATION_UPDATED, mapOf("speed" to 40.0)))
            // QoS 1, not retained, on the member's location topic for this circle.
            device.publish(MQTTTopic(member.userId, circle.id, MQTTTopicNamespace.LOCATION).path, message.toByteArray(), 1, false)
        }
        device.disconnect()

        val now = Date()
        var activities = emptyList<HistoryActivity>()
        for (i in 1..50) {
            // A range asked for within the last 15 minutes is served from the device, so each try
            // forgets it and asks the backend again, until the backend has taken in the whole drive.
            with(AppDatabase.instance.requestedHistoryTimelineDao()) { delete(get(member.userId, member.circleId)) }
            activities = HistoryManager.getHistoryActivities(member, Date(now.time - 86_400_000), now)
            // An empty answer, or one with several activities, counts as 0 and keeps the loop
            // going.
            if ((activities.singleOrNull()?.totalDistance ?: 0) > 2000) break
            delay(200)
        }
        assertEquals(listOf(contextId to ContextType.CONTEXT_TYPE_IN_VEHICLE), activities.map { it.contextId to it.contextType })
        assert(activities.single().totalDistance!! > 2000)
    }
}
