package net.obvolio.familytracker.service

import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.storage.Preferences
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
        Preferences.currentUserId = signedInUser.id
        Preferences.currentCircleId = circle.id
        assertNotNull(runBlocking { database.userDao().get(deletedMember.id) })

        val message = RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setMessageId("message-1")
            .addData(FCMService.NOTIFICATION_DATA_TYPE, FCMService.MessageType.MEMBER_ACCOUNT_DELETED.serverNotificationType())
            .addData(FCMService.NOTIFICATION_USER_ID, deletedMember.id)
            .build()

        Robolectric.buildService(FCMService::class.java).create().get().onMessageReceived(message)

        // The handler runs on the app's background scope; its effect is the member's row leaving
        // the database.
        val deadline = System.currentTimeMillis() + 10_000
        var storedMember: User? = deletedMember
        while (storedMember != null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            storedMember = runBlocking { database.userDao().get(deletedMember.id) }
        }
        assertNull(storedMember)
    }
}
