/*
 * Tests check-ins end to end. The first test builds on the hosts a circle with a near place and a
 * far place, subscribes a data-stream receiver, sends one location fix and polls until the user
 * state holds it. It then opens CheckInActivity, expects only the near place in the list, taps it
 * and polls the member's in-app notifications for a single CHECK_IN. The second test runs a map
 * long-press check-in against a newly created circle set as current, and checks that no progress
 * dialog is still shown once the check-in finishes.
 */
package net.obvolio.familytracker.view.manager

import android.Manifest
import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import java.time.Duration
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.obvolio.familytracker.NewProcessRunner
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.InAppNotificationApiClient
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.app.enums.InAppNotificationType
import net.obvolio.familytracker.app.enums.PlaceIcon
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.startMainActivity
import net.obvolio.familytracker.waitFor
import net.obvolio.familytracker.service.LocationManager
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.CheckInActivity
import net.obvolio.familytracker.view.adapter.NearbyPlacesAdapter
import net.obvolio.familytracker.view.fragment.MainFragment
import net.obvolio.familytracker.view.fragment.MapLongClickCheckIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(NewProcessRunner::class)
class CheckInManagerTest {

    @Test
    fun theCheckInScreenListsTheCirclesNearbyPlaceAndItsCheckInReachesTheCircleThroughTheBroker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val (circle, member) = onHosts {
            val circle = signedInUserWithCircle()
            val member = CircleMemberManager.getCircleMember(currentUser!!, circle)!!
            // Library lies about 30 m from the fix sent below (48.8402, 2.3203 against 48.84,
            // 2.32), while Stadium is roughly 9 km away, so only Library can count as nearby.
            PlacesManager.createPlace(circle, "Library", PlaceIcon.STORE, LatLng(48.84, 2.32), "4 Book Street", 100)
            PlacesManager.createPlace(circle, "Stadium", PlaceIcon.STORE, LatLng(48.90, 2.40), "9 Far Road", 100)
            // The receiver is registered on the plain activity and subscribed to the user and
            // circle before the location is sent.
            MemberStateManager.registerStreamReceiver(DataStreamReceiver(), activity)
            DataStreamReceiver.subscribe(currentUser!!, circle)
            LocationManager.onLocationUpdated(LocationEvent(Date(), LatLng(48.8402, 2.3203), null, 5f), null)
            // Polls up to 50 times with 200 ms pauses, about 10 seconds, for the user state to
            // carry a last known location; the assertion after the loop fails the test if it never
            // does.
            for (i in 1..50) {
                if (currentUser!!.getUserStateImmediately()?.lastKnownLocation != null) break
                delay(200)
            }
            assertTrue(currentUser!!.getUserStateImmediately()?.lastKnownLocation != null)
            circle to member
        }

        // The screen lists the circle's place near the user (the far one stays out); a tap checks in there.
        val checkIn = Robolectric.buildActivity(CheckInActivity::class.java).setup().get()
        val list = checkIn.findViewById<RecyclerView>(R.id.nearbyPlacesRecyclerView)
        // The failure message lists the adapter's places and whether the activity is finishing, so
        // a failed wait shows why no row appeared.
        assertTrue("listed: ${(list.adapter as NearbyPlacesAdapter).nearbyPlaces.map { it.name }}, finishing: ${checkIn.isFinishing}",
            waitFor(20_000) { list.findViewHolderForAdapterPosition(0) != null })
        assertEquals(listOf("Library"), (list.adapter as NearbyPlacesAdapter).nearbyPlaces.map { it.name })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val feed = onHosts {
            val now = Date()
            var checkIns = emptyList<InAppNotificationType>()
            for (i in 1..50) {
                // Asks for the member's notifications from one hour before now to one minute
                // after, keeping only CHECK_IN events; it retries with the same 50 polls of 200 ms
                // as the location wait.
                checkIns = InAppNotificationApiClient.getNotifications(member, circle, Date(now.time - 3_600_000).toISO8601(), Date(now.time + 60_000).toISO8601())
                    .map { it.eventType }.filter { it == InAppNotificationType.CHECK_IN }
                if (checkIns.isNotEmpty()) break
                delay(200)
            }
            checkIns
        }
        // Exactly one check-in must be in that window.
        assertEquals(listOf(InAppNotificationType.CHECK_IN), feed)
    }

    @Test
    fun aCheckInFromTheMapThatIsRefusedTakesItsProgressAway() {
        onHosts { signedInUserWithCircle() }
        val activity = startMainActivity()
        // A circle with no subscription yet is locked, and its check-in answers false.
        val locked = onHosts { CircleManager.createCircle("Work") }
        onHosts { currentCircle = locked }

        // Runs the check-in on the main dispatcher in the app's coroutine scope; the returned Job
        // tells the test when run() has finished.
        val checkIn = app.launch(Dispatchers.Main) {
            MapLongClickCheckIn("4 Book Street", activity.currentFragment as MainFragment, LatLng(48.84, 2.32)).run()
        }
        assertTrue(waitFor { checkIn.isCompleted })
        // Even though the check-in is refused, the progress dialog must be gone once run()
        // completes.
        assertFalse(DialogManager.isProgressShown())
    }
}
