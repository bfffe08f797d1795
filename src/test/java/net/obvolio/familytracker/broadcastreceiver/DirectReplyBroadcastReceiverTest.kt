/*
 * Follows a direct reply from a low-battery notification to the other member's chat client. The
 * member signs up and invites, and a chat client logs in as them. The app's user then joins, and
 * an FCM low-battery push about the member posts a notification. A reply typed into its action
 * must arrive at the member as a chat message from the app's user.
 */
package net.obvolio.familytracker.broadcastreceiver

import net.obvolio.familytracker.api.manager.joinedCircle
import net.obvolio.familytracker.api.manager.invitingMember
import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import java.util.Date
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.chatClient
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.service.FCMService
import org.jivesoftware.smack.packet.Message
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DirectReplyBroadcastReceiverTest {

    @Test
    fun aReplyTypedInALowBatteryNotificationReachesThatMemberAsAChatMessage() {
        // The other member owns the circle and invites the app's user; their device is a chat client.
        val (memberId, memberToken, invitationCode) = onHosts { invitingMember() }
        // Holds up to 10 messages handed from the chat client's threads to the test thread.
        val received = ArrayBlockingQueue<Message>(10)
        // Connected before the app's user joins and replies, so the reply has a receiver.
        val member = chatClient(memberId, memberToken, received)
        // The joined circle becomes the current one, and its id goes into the push.
        val circle = onHosts { joinedCircle(invitationCode) }

        // The member's battery runs low: the push about them shows a notification to reply to.
        Robolectric.buildService(FCMService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("low-battery-1")
                .addData("n_type", FCMService.MessageType.LOW_BATTERY.serverNotificationType())
                .addData("n_user_id", memberId).addData("n_circle_id", circle.id)
                .addData("n_timestamp", Date().toISO8601()).build())
        val context = RuntimeEnvironment.getApplication()
        // Robolectric's shadow, which lists the notifications posted so far.
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notification (under its group summary) carries a reply action.
        val reply = onHosts {
            var action: android.app.Notification.Action? = null
            for (i in 1..100) {
                // Takes the single action with remote inputs across all posted notifications; if
                // there is none or more than one, singleOrNull gives null and the loop keeps
                // waiting.
                action = notifications.allNotifications.flatMap { it.actions.orEmpty().asList() }.singleOrNull { it.remoteInputs != null }
                if (action != null) break
                delay(100)
            }
            // Fails if no reply action appeared in time.
            action!!
        }

        // The user types a reply in the notification.
        val typed = Intent()
        // Stores the typed text under the receiver's reply key, as the system does when the user
        // replies from a notification.
        RemoteInput.addResultsToIntent(reply.remoteInputs, typed,
            Bundle().apply { putCharSequence(DirectReplyBroadcastReceiver.KEY_TEXT_REPLY, "Charge it, please") })
        // Fires the action's pending intent with the typed reply added.
        reply.actionIntent.send(context, 0, typed)

        // Waits up to 30 seconds for the message.
        val reached = onHosts { received.poll(30, TimeUnit.SECONDS) }
        // The sender's local part must be the app user's id, and the body must be the typed text;
        // a timeout leaves both null.
        assertEquals(currentUser!!.id to "Charge it, please", reached?.from?.localpartOrNull?.toString() to reached?.body)
        member.disconnect()
    }
}
