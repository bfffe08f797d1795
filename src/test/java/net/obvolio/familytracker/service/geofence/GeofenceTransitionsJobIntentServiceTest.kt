/*
 * Checks end to end that an enter transition handled by GeofenceTransitionsJobIntentService is
 * published on the app user's place topic and reaches another circle member as a PLACE_ENTERED
 * event. The member is created first and connects as a broker client. The app user then joins that
 * member's circle by invitation code and creates one place, whose id becomes the geofence request
 * id. The test builds the intent Play services would deliver, creates the service under
 * Robolectric, calls onHandleWork directly, and waits on a queue that the member's subscription
 * fills.
 */
package net.obvolio.familytracker.service.geofence

import net.obvolio.familytracker.bindMqttService
import net.obvolio.familytracker.brokerClient
import net.obvolio.familytracker.api.manager.joinedCircle
import net.obvolio.familytracker.api.manager.invitingMember
import android.content.Intent
import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import com.google.android.gms.location.Geofence
import com.google.android.gms.maps.model.LatLng
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.enums.PlaceIcon
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.broadcastreceiver.GeofenceBroadcastReceiver
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.service.mqtt.MQTTTopic
import net.obvolio.familytracker.service.mqtt.MQTTTopicNamespace
import net.obvolio.familytracker.service.mqtt.StreamEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GeofenceTransitionsJobIntentServiceTest {

    private val school = LatLng(48.86, 2.36)

    @Test
    fun anArrivalAtAPlaceReachesTheOtherMemberAsPlaceEntered() {
        // The other member owns the circle and invites the app's user; their device is a broker client.
        val (memberId, memberToken, invitationCode) = onHosts { invitingMember() }
        // The member's client is connected here and subscribes before the job runs, so it is
        // listening when the app publishes.
        val member = brokerClient(memberId, memberToken)
        bindMqttService()
        val (circle, place) = onHosts {
            val circle = joinedCircle(invitationCode)
            // The radius of 150 matches the 150f circular region of the geofence built below, so
            // both describe the same area.
            PlacesManager.createPlace(circle, "School", PlaceIcon.HOME, school, "1 School Street", 150)
            // single() throws unless the circle holds exactly one place, so place.id is the place
            // just created.
            circle to PlacesManager.getCirclePlacesImmediately(circle).single()
        }
        // ArrayBlockingQueue.add throws IllegalStateException once 10 messages are waiting.
        val received = ArrayBlockingQueue<String>(10)
        // The topic is built from the app user's id, not the member's, because the app publishes
        // its own place events in the circle.
        val placeTopic = MQTTTopic(currentUser!!.id, circle.id, MQTTTopicNamespace.PLACE).path
        member.subscribe(placeTopic) { _, message -> received.add(message.toString()) }
        // The app in the background, connected to the broker.
        onHosts { DataStreamReceiver.subscribe(currentUser!!, circle) }

        // Play services report the arrival at the place's geofence, as it delivers it to the app.
        val geofence = Geofence.Builder().setRequestId(place.id).setCircularRegion(school.latitude, school.longitude, 150f)
            .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()
        // The Geofence is written to a Parcel and marshalled to raw bytes; marshall() runs before
        // recycle() returns the parcel to the pool.
        val geofenceBytes = Parcel.obtain().run { (geofence as Parcelable).writeToParcel(this, 0); marshall().also { recycle() } }
        // The extras carry the transition type, the marshalled geofence list and the triggering
        // location, under the keys Play services geofencing events use.
        val arrival = Intent(GeofenceBroadcastReceiver.ACTION_GEOFENCE_UPDATES)
            .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(geofenceBytes))
            .putExtra("com.google.android.location.intent.extra.triggering_location", Location("fused").apply {
                // The triggering location is the place's centre, well inside the 150 m radius,
                // stamped with the current elapsed realtime.
                latitude = school.latitude; longitude = school.longitude; accuracy = 10f; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        // The job the receiver enqueues: JobIntentService hands it to onHandleWork.
        val job = Robolectric.buildService(GeofenceTransitionsJobIntentService::class.java).create().get()
        // onHandleWork is protected in JobIntentService, so reflection with isAccessible calls it
        // directly; the work then runs on the test thread instead of through the job queue.
        GeofenceTransitionsJobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(job, arrival)

        // poll waits up to 55 s and returns null if nothing arrived.
        val event = onHosts { received.poll(55, TimeUnit.SECONDS) }
        // The payload is parsed with the same topic path it was subscribed on, and only its event
        // type is compared.
        assertEquals(MQTTEventType.PLACE_ENTERED, StreamEvent.create(placeTopic, event)?.eventType)
        member.disconnect()
    }
}
