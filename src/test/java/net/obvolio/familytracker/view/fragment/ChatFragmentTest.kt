package net.obvolio.familytracker.view.fragment

import android.Manifest
import android.os.Looper
import android.view.View
import java.time.Duration
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.chatClient
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.waitFor
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.view.activity.MainActivity
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {

    companion object {
        /** Binds services as a device does; Robolectric's null binder makes Firebase Sessions throw. */
        @JvmStatic @BeforeClass
        fun bindRealServices() {
            System.setProperty("robolectric.bindRealServices", "true")
        }
    }

    @Test
    fun aVoiceMessageRecordedWithAnEmptyTextFieldReachesTheOtherMember() {
        val (memberId, memberToken, invitationCode) = onHosts {
            UserManager.signUpByAnonymous()
            CircleManager.createStartingCircle()
            Triple(currentUser!!.id, Preferences.lastPublishedFirebaseAuthenticationToken!!, CircleManager.generateInvitationCode(currentCircle!!))
        }
        val received = ArrayBlockingQueue<Message>(10)
        val member = chatClient(memberId, memberToken, received)
        val circle = onHosts {
            UserManager.signUpByAnonymous()
            CircleManager.joinCircle(invitationCode)
            val circle = CircleManager.getAllCirclesImmediately().single().also { currentCircle = it }
            // The start fetches Remote Config from the hosts, whose values turn voice messages on.
            while (RemoteConfigManager.voiceMessageFeatureEnabled.not()) delay(100)
            circle
        }
        // A microphone that delivers silence at the recording rate.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(sizeInBytes * 1000L / 88200)
                return sizeInBytes
            }
        })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)

        // The member's card on the map opens the 1:1 chat with them.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitFor { activity.currentFragment is MainFragment })
        val main = activity.currentFragment as MainFragment
        main.focusedUserState = onHosts { UserManager.getUserStateImmediately(memberId, circle.id) }
        main._binding.contentView.focusedUserLayout.chatView.performClick()
        assertTrue(waitFor { activity.currentFragment is ChatFragment })

        // With the text field empty the send button records; after two seconds the recording is sent.
        activity.findViewById<View>(R.id.sendMessageImageView).performClick()
        waitFor(2_000) { false }
        activity.findViewById<View>(R.id.sendVoiceMessageImageView).performClick()

        val voice = onHosts { received.poll(30, TimeUnit.SECONDS) }
        assertEquals("voice", (voice?.getExtensionElement("content-type", "urn:xmpp:content-type") as? StandardExtensionElement)?.getAttributeValue("value"))
        member.disconnect()
    }
}
