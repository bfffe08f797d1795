package net.obvolio.familytracker.view.manager

import android.app.Activity
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import kotlinx.coroutines.delay
import net.obvolio.familytracker.api.client.InAppNotificationApiClient
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.app.enums.InAppNotificationType
import net.obvolio.familytracker.app.enums.PlaceIcon
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.onHosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckInManagerTest {

    @Test
    fun aCheckInAtAPlaceReachesTheCircleThroughTheBroker() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val feed = onHosts {
            val circle = signedInUserWithCircle()
            val member = CircleMemberManager.getCircleMember(currentUser!!, circle)!!
            PlacesManager.createPlace(circle, "Library", PlaceIcon.STORE, LatLng(48.84, 2.32), "4 Book Street", 100)
            MemberStateManager.registerStreamReceiver(DataStreamReceiver(), activity)
            DataStreamReceiver.subscribe(currentUser!!, circle)

            assertTrue(CheckInManager.checkIn(PlacesManager.getCirclePlacesImmediately(circle).single()))

            val now = Date()
            var checkIns = emptyList<InAppNotificationType>()
            for (i in 1..50) {
                checkIns = InAppNotificationApiClient.getNotifications(member, circle, Date(now.time - 3_600_000).toISO8601(), Date(now.time + 60_000).toISO8601())
                    .map { it.eventType }.filter { it == InAppNotificationType.CHECK_IN }
                if (checkIns.isNotEmpty()) break
                delay(200)
            }
            checkIns
        }
        assertEquals(listOf(InAppNotificationType.CHECK_IN), feed)
    }
}
