package net.obvolio.familytracker.view.fragment

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.api.manager.invitingMember
import net.obvolio.familytracker.api.manager.joinedCircle
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.chatClient
import net.obvolio.familytracker.extension.getContentType
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.open
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.startMainActivity
import net.obvolio.familytracker.texts
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.waitFor
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import net.obvolio.familytracker.NewProcessRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Native graphics: only with it does the host count the app's window as shown, and an animation starts only when shown. */
@RunWith(NewProcessRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InteractiveMessagesTest {

    private val received = ArrayBlockingQueue<Message>(10)
    private lateinit var member: XMPPTCPConnection
    private lateinit var activity: MainActivity

    /** The dialog views that the app shows, by their texts, and "played" when one goes after its animation. */
    private val dialogs = Collections.synchronizedList(mutableListOf<String>())

    /** On a phone-sized screen: the card stays open and the chips stand above it, clear of its buttons. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aChipTappedOnAMembersCardReachesThemAndTheirAnimatedMessagePlaysAndShowsInTheChat() {
        val memberName = signInWithMember()
        // The member's card: the one-to-one messages of the hosts' Remote Config.
        val rows = activity.findViewById<RecyclerView>(R.id.usersStatesRecyclerView)
        var row: View? = null
        assertTrue(waitFor { row = (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { memberName in texts(it) }; row != null })
        row!!.performClick()
        val chips = activity.findViewById<RecyclerView>(R.id.interActiveMessagesRecyclerView)
        assertTrue(waitFor { chips.isShown && texts(chips) == listOf("Hi! How are you?", "Call me", "Love") })
        val card = activity.findViewById<View>(R.id.focusedUserLayout)
        assertFalse(waitFor(1_000) { !card.isShown })
        assertTrue(card.isShown && !Rect.intersects(card.inWindow(), chips.inWindow()))
        chips.getChildAt(2).performClick()

        val sent = onHosts { received.poll(30, TimeUnit.SECONDS) }
        assertEquals("love" to MessageContentType.INTERACTIVE, sent?.body to sent?.getContentType())
        // The sender sees it played too.
        assertTrue(waitFor(20_000) { dialogs.contains("played") })
        dialogs.clear()

        // The same message back from the member: its animation plays again.
        send("love")
        assertTrue(waitFor(20_000) { dialogs.contains("played") })
        assertEquals(listOf("New message from $memberName", "played"), dialogs)

        // The card's chat button opens the chat with the member: both messages in words, and the chips.
        activity.findViewById<View>(R.id.chatView).performClick()
        val chat = activity.open<ChatFragment>(0).requireView()
        assertTrue(waitFor { texts(chat.findViewById(R.id.chatMessagesRecyclerView)).count { it == "Love" } == 2 })
        assertEquals(listOf("Hi! How are you?", "Call me", "Love"), texts(chat.findViewById(R.id.interActiveMessagesRecyclerView)))
        member.disconnect()
    }

    @Test
    fun turnedOffInAppSettingsAReceivedAnimatedMessageIsANotificationInstead() {
        signInWithMember()
        activity.binding.bottomNavigationBar.selectedItemId = R.id.bottomBarSettings
        activity.open<SettingsFragment>(0)
        val settings = activity.open<AppSettingsFragment>(R.id.appSettingsParentView).requireView()
        assertTrue(settings.findViewById<View>(R.id.interactionMessageParentView).isShown)
        settings.findViewById<View>(R.id.interactionMessageSwitch).performClick()

        send("love")
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertTrue(waitFor(20_000) { notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "Love" } })
        assertEquals(emptyList<String>(), dialogs)
        member.disconnect()
    }

    /** The other member (their chat client here) invites the app's user, who joins and opens the map; returns the member's name. */
    private fun signInWithMember(): String {
        val (memberId, memberToken, invitationCode) = onHosts { invitingMember() }
        member = chatClient(memberId, memberToken, received)
        onHosts {
            joinedCircle(invitationCode)
            while (RemoteConfigManager.interactiveMessagesConfig == null) delay(100)
        }
        activity = startMainActivity()
        activity.dialogView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { dialogs.addAll(texts(child)) }
            override fun onChildViewRemoved(parent: View, child: View) { dialogs.add("played") }
        })
        return onHosts { UserManager.getUser(memberId)!!.fullName }
    }

    private fun View.inWindow() = IntArray(2).let { getLocationInWindow(it); Rect(it[0], it[1], it[0] + width, it[1] + height) }

    /** The member sends the animated message [name] to the app's user. */
    private fun send(name: String) = ChatManager.getInstanceFor(member).chatWith(XMPPManager.getUserJid(currentUser!!.id)).send(
        XMPPManager.addNeededExtensionsToMessages(member.stanzaFactory.buildMessageStanza().setBody(name), MessageContentType.INTERACTIVE)!!.build())
}
