/*
 * Round-trips stream events: a topic path and full message built with MQTTTopic, createMessageData
 * and createFullMessage are read back by StreamEvent.create and the static payload readers. One
 * test covers a location event field by field. Another covers the battery and sign-in readers. The
 * last covers inputs that create rejects by returning null.
 */
package net.obvolio.familytracker.service.mqtt

import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * What a publishing device writes (topic path, full message) is what a receiving device reads
 * back into a StreamEvent.
 */
@RunWith(RobolectricTestRunner::class)
class StreamEventTest {

    /**
     * A fixed epoch time in milliseconds with a nonzero millisecond part (123), so the eventTime
     * check proves milliseconds survive the round trip.
     */
    private val time = 1_700_000_000_123L

    @Test
    fun publishedTopicAndMessageAreReadBackByTheReceiver() {
        val topic = MQTTTopic("user-1", "circle-1", MQTTTopicNamespace.LOCATION)
        // The path has a fixed prefix, then the circle id, then the user id, with the namespace
        // last.
        assertEquals("timeline/circles/circle-1/users/user-1/location", topic.path)

        val messageData = StreamEvent.createMessageData(LatLng(48.85, 2.35), MQTTEventType.LOCATION_UPDATED, mapOf("speed" to 42.5, "locationAccuracy" to 12.0))
        val message = StreamEvent.createFullMessage(time, 7, ContextType.CONTEXT_TYPE_IN_VEHICLE, messageData)

        // The !! fails the test at once if create returns null for this valid input.
        val event = StreamEvent.create(topic.path, message)!!
        assertEquals("user-1", event.topic.userId)
        assertEquals("circle-1", event.topic.circleId)
        assertEquals(MQTTTopicNamespace.LOCATION, event.topic.namespace)
        assertEquals(MQTTEventType.LOCATION_UPDATED, event.eventType)
        assertEquals(time, event.eventTime.time)
        assertEquals(ContextType.CONTEXT_TYPE_IN_VEHICLE, event.contextType)
        assertEquals(LatLng(48.85, 2.35), event.latLng)
        // The payload keeps the number as a Double, while the speed reader below returns a Float;
        // each assertion checks its own type.
        assertEquals(42.5, event.eventPayload["speed"])
        assertEquals(42.5f, StreamEvent.getSpeedFromMessageData(messageData))

        // Every namespace the app subscribes to parses back from its own path.
        MQTTTopicNamespace.namespacesToSubscribeTo().forEach {
            // Every namespace from namespacesToSubscribeTo must survive a build-then-parse round
            // trip through its path.
            assertEquals(it, MQTTTopic.parse(MQTTTopic("u", "c", it).path)?.namespace)
        }
    }

    @Test
    fun stateReadersTakeTheValuesFromThePayload() {
        val battery = StreamEvent.createMessageData(eventType = MQTTEventType.BATTERY_STATE_UPDATED, payload = mapOf("batteryLevel" to 87, "batteryCharging" to true))
        val state = StreamEvent.getBatteryStateFromMessage(battery)!!
        assertEquals(87, state.level)
        assertEquals(true, state.charging)
        // A battery message carries no position, so the location reader gives null.
        assertNull(StreamEvent.getLatLangFromMessage(battery))

        val signIn = StreamEvent.createMessageData(eventType = MQTTEventType.SIGN_IN_STATUS_UPDATED, payload = mapOf("signedIn" to false))
        assertEquals(false, StreamEvent.getSignInStateFromMessage(signIn))
        // Built on the SIGN_IN_STATUS path to show that create accepts an event with no location
        // and leaves latLng null.
        val event = StreamEvent.create(MQTTTopic("u", "c", MQTTTopicNamespace.SIGN_IN_STATUS).path, StreamEvent.createFullMessage(time, 1, ContextType.CONTEXT_TYPE_IDLE, signIn))!!
        assertEquals(MQTTEventType.SIGN_IN_STATUS_UPDATED, event.eventType)
        assertNull(event.latLng)
    }

    @Test
    fun messagesTheReceiverCannotReadAreDropped() {
        val path = MQTTTopic("u", "c", MQTTTopicNamespace.LOCATION).path
        // Message data with a payload but no eventType field.
        val withoutEventType = StreamEvent.createFullMessage(time, 1, ContextType.CONTEXT_TYPE_IDLE, """{"eventPayload":{}}""")
        // An eventType string that no MQTTEventType matches.
        val unknownEventType = StreamEvent.createFullMessage(time, 1, ContextType.CONTEXT_TYPE_IDLE, """{"eventType":"nothing.updated","eventPayload":{}}""")
        val valid = StreamEvent.createFullMessage(time, 1, ContextType.CONTEXT_TYPE_IDLE, StreamEvent.createMessageData(eventType = MQTTEventType.WIFI_STATE_UPDATED, payload = emptyMap()))

        assertNull(StreamEvent.create(path, withoutEventType))
        assertNull(StreamEvent.create(path, unknownEventType))
        // A valid message on a path whose prefix differs from the one MQTTTopic builds.
        assertNull(StreamEvent.create("other/circles/c/users/u/location", valid))
        // A hand-written message whose first comma-separated field is not a timestamp.
        assertNull(StreamEvent.create(path, "not-a-date,1,1,{\"eventType\":\"wifiState.updated\",\"eventPayload\":{}}"))
        // A null topic is rejected even when the message itself is valid.
        assertNull(StreamEvent.create(null, valid))
    }
}
