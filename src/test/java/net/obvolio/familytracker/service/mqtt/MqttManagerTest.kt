package net.obvolio.familytracker.service.mqtt

import net.obvolio.familytracker.bindMqttService
import net.obvolio.familytracker.brokerClient
import net.obvolio.familytracker.api.manager.joinedCircle
import net.obvolio.familytracker.api.manager.invitingMember
import android.app.Activity
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.service.LocationManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MqttManagerTest {

    private val home = LatLng(48.85, 2.35)
    private val school = LatLng(48.86, 2.36)

    @Test
    fun theAppPublishesItsLocationAndReceivesAnotherMembersLocation() {
        // Another member: signed up on this app first, owns the circle and invites the app's user.
        val (memberId, memberToken, invitationCode) = onHosts { invitingMember() }
        // The member's device: a broker client logged in with the member's id and token.
        val member = brokerClient(memberId, memberToken)
        val received = ArrayBlockingQueue<String>(10)

        // The broker client's Android service, bound as the system would bind it.
        bindMqttService()
        val circle = onHosts { joinedCircle(invitationCode) }
        // The app in the foreground: the process lifecycle sees a resumed screen.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val appLocationTopic = MQTTTopic(currentUser!!.id, circle.id, MQTTTopicNamespace.LOCATION).path
        member.subscribe(appLocationTopic) { _, message -> received.add(message.toString()) }
        onHosts {
            MemberStateManager.registerStreamReceiver(DataStreamReceiver(), activity)
            DataStreamReceiver.subscribe(currentUser!!, circle)
            LocationManager.onLocationUpdated(LocationEvent(Date(), home, null, 5f), null)
        }
        assertEquals(home, StreamEvent.create(appLocationTopic, received.poll(20, TimeUnit.SECONDS))?.latLng)

        val memberLocation = StreamEvent.createFullMessage(System.currentTimeMillis(), 0, ContextType.CONTEXT_TYPE_IDLE,
            StreamEvent.createMessageData(school, MQTTEventType.LOCATION_UPDATED, mapOf("speed" to 0.0)))
        member.publish(MQTTTopic(memberId, circle.id, MQTTTopicNamespace.LOCATION).path, memberLocation.toByteArray(), 1, false)
        // The app stores it as the member's state in the circle.
        val memberLocationStored = onHosts {
            var stored = MemberStateManager.getBy(memberId, circle.id)?.lastKnownLocation
            for (i in 1..100) {
                if (stored == school) break
                delay(100)
                stored = MemberStateManager.getBy(memberId, circle.id)?.lastKnownLocation
            }
            stored
        }
        assertEquals(school, memberLocationStored)
        member.disconnect()
    }
}
