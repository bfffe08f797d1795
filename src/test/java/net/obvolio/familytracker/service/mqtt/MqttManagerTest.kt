package net.obvolio.familytracker.service.mqtt

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.service.LocationManager
import org.eclipse.paho.android.service.MqttService
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MqttManagerTest {

    private val home = LatLng(48.85, 2.35)
    private val school = LatLng(48.86, 2.36)

    @Test
    fun theAppPublishesItsLocationAndReceivesAnotherMembersLocation() {
        // Another member: signed up on this app first, owns the circle and invites the app's user.
        val (memberId, memberToken, invitationCode) = onHosts {
            UserManager.signUpByAnonymous()
            CircleManager.createStartingCircle()
            Triple(currentUser!!.id, Preferences.lastPublishedFirebaseAuthenticationToken!!, CircleManager.generateInvitationCode(currentCircle!!))
        }
        // The member's device: a broker client logged in with the member's id and token.
        val member = MqttClient("ssl://${ApiClient.hostUrlForMQTT}", MqttClient.generateClientId(), MemoryPersistence())
        member.connect(MqttConnectOptions().apply { userName = memberId; password = memberToken.toCharArray() })
        val received = ArrayBlockingQueue<String>(10)

        // The broker client's Android service, bound as the system would bind it.
        val service = Robolectric.buildService(MqttService::class.java).create().get()
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            ComponentName(service, MqttService::class.java), service.onBind(Intent()))
        val circle = onHosts {
            UserManager.signUpByAnonymous()
            CircleManager.joinCircle(invitationCode)
            CircleManager.getAllCirclesImmediately().single().also { currentCircle = it }
        }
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
