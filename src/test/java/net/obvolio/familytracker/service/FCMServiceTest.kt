/*
 * Drives FCMService.onMessageReceived with built RemoteMessages and waits for the effects. A
 * member-account-deleted push must remove that user's row from the database. A ring push on a
 * fresh install must schedule exactly one alarm carrying RingDeviceAlarmBroadcastReceiver's
 * action. Both tests poll under a deadline because the handling finishes asynchronously.
 */
package net.obvolio.familytracker.service

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import java.util.Date
import kotlinx.coroutines.runBlocking
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.RingDeviceAlarmBroadcastReceiver
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.onHosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class FCMServiceTest {

    @Test
    fun memberAccountDeletedPushReachesItsHandler() {
        val database = AppDatabase.instance
        val signedInUser = User("user-1", fullName = "Signed In User")
        val deletedMember = User("user-2", fullName = "Deleted Member")
        val circle = Circle("circle-1", "Family")
        runBlocking {
            database.userDao().insert(signedInUser)
            database.userDao().insert(deletedMember)
            database.circleDao().insert(circle)
        }
        // Makes the inserted user and circle the current ones, as after sign-in.
        Preferences.currentUserId = signedInUser.id
        Preferences.currentCircleId = circle.id
        // Confirms the row exists first, so its absence later comes from the push.
        assertNotNull(runBlocking { database.userDao().get(deletedMember.id) })

        // Only the type and the user id are set; this message carries no circle id and no time.
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setMessageId("message-1")
            .addData(FCMService.NOTIFICATION_DATA_TYPE, FCMService.MessageType.MEMBER_ACCOUNT_DELETED.serverNotificationType())
            .addData(FCMService.NOTIFICATION_USER_ID, deletedMember.id)
            .build()

        // Creates the service through its lifecycle and hands it the message directly.
        Robolectric.buildService(FCMService::class.java).create().get().onMessageReceived(message)

        // The handler runs on the app's background scope; its effect is the member's row leaving
        // the database.
        val deadline = System.currentTimeMillis() + 10_000
        // Starts non-null, so the loop body runs at least once.
        var storedMember: User? = deletedMember
        // Polls until the row is gone or 10 seconds have passed.
        while (storedMember != null && System.currentTimeMillis() < deadline) {
            // Runs main-thread tasks that may be pending before the next read.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            storedMember = runBlocking { database.userDao().get(deletedMember.id) }
        }
        assertNull(storedMember)
    }

    @Test
    fun aRingPushRingsOnAFreshInstall() {
        // Signs up a user with a circle on the backend, so currentUser and currentCircle are set
        // for the message below.
        onHosts { signedInUserWithCircle() }
        val app = RuntimeEnvironment.getApplication()
        // From SDK 33 a fresh install holds USE_EXACT_ALARM if it asks for it; SCHEDULE_EXACT_ALARM
        // is denied until the user grants it.
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        // Exact alarms are allowed only if the manifest asks for USE_EXACT_ALARM.
        ShadowAlarmManager.setCanScheduleExactAlarms(Manifest.permission.USE_EXACT_ALARM in requested)

        val message = RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setMessageId("message-2")
            .addData(FCMService.NOTIFICATION_DATA_TYPE, FCMService.MessageType.RING_REQUESTED.serverNotificationType())
            .addData(FCMService.NOTIFICATION_USER_ID, currentUser!!.id)
            .addData(FCMService.NOTIFICATION_CIRCLE_ID, currentCircle!!.id)
            .addData(FCMService.NOTIFICATION_TIME, Date().toISO8601())
            .build()
        Robolectric.buildService(FCMService::class.java).create().get().onMessageReceived(message)

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // Only alarms whose pending intent carries the ring receiver's action count, so any other
        // scheduled alarms are ignored.
        fun ringAlarms() = alarms.scheduledAlarms.filter { shadowOf(it.operation).savedIntent.action == RingDeviceAlarmBroadcastReceiver.ACTION }
        val deadline = System.currentTimeMillis() + 20_000
        // Waits up to 20 seconds for a ring alarm to appear.
        while (ringAlarms().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // Exactly one: both a missing alarm and a duplicate fail.
        assertEquals(1, ringAlarms().size)
    }
}
