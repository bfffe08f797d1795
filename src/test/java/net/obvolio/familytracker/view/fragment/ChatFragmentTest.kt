/*
 * An end-to-end test of voice messages between the app's user and another member. The other member
 * is created on the hosts with an invitation code, a chat client logs in as them and queues what
 * it receives, and the app's user joins their circle. The test opens the one-to-one chat from the
 * member's card on the map, records from a fake microphone and checks that the member's client
 * gets a message whose content-type extension has the value voice.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.joinedCircle
import net.obvolio.familytracker.api.manager.invitingMember
import android.Manifest
import android.view.View
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.chatClient
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.waitFor
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.view.activity.MainActivity
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {

    @Test
    fun aVoiceMessageRecordedWithAnEmptyTextFieldReachesTheOtherMember() {
        // invitingMember yields the member's id, token and invitation code; the code is what lets
        // the app's user join that member's circle below.
        val (memberId, memberToken, invitationCode) = onHosts { invitingMember() }
        // The queue holds up to 10 messages for the member's client, and only the first one is
        // polled below.
        val received = ArrayBlockingQueue<Message>(10)
        val member = chatClient(memberId, memberToken, received)
        val circle = onHosts {
            val circle = joinedCircle(invitationCode)
            // The start fetches Remote Config from the hosts, whose values turn voice messages on.
            while (RemoteConfigManager.voiceMessageFeatureEnabled.not()) delay(100)
            circle
        }
        // A microphone that delivers silence at the recording rate.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Each read sleeps as long as sizeInBytes lasts at 88200 bytes per second and reports
            // the whole buffer as filled, so recording runs at real-time pace; for example, 4410
            // bytes sleep 4410 * 1000 / 88200 = 50 ms.
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(sizeInBytes * 1000L / 88200)
                return sizeInBytes
            }
        })
        // RECORD_AUDIO is granted on the shadow application before the activity starts, so the
        // recording path finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)

        // The member's card on the map opens the 1:1 chat with them.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitFor { activity.currentFragment is MainFragment })
        val main = activity.currentFragment as MainFragment
        // The member's state is set directly on the fragment instead of tapping their map marker,
        // which fills the card whose chat button is clicked next.
        main.focusedUserState = onHosts { UserManager.getUserStateImmediately(memberId, circle.id) }
        main._binding.contentView.focusedUserLayout.chatView.performClick()
        assertTrue(waitFor { activity.currentFragment is ChatFragment })

        // With the text field empty the send button records; after two seconds the recording is sent.
        activity.findViewById<View>(R.id.sendMessageImageView).performClick()
        waitFor(2_000) { false }
        activity.findViewById<View>(R.id.sendVoiceMessageImageView).performClick()

        // poll waits up to 30 seconds and yields null if nothing arrives; the safe casts below
        // then turn that into a null compared with voice rather than an exception.
        val voice = onHosts { received.poll(30, TimeUnit.SECONDS) }
        assertEquals("voice", (voice?.getExtensionElement("content-type", "urn:xmpp:content-type") as? StandardExtensionElement)?.getAttributeValue("value"))
        member.disconnect()
    }
}
