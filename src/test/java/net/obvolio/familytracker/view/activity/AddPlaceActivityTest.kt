/*
 * Checks the freemium place limit: with two places saved, saving a third from AddPlaceActivity
 * shows the limit dialog, and the backend still holds two places. The save runs as a coroutine
 * launched on the activity. The test drives the main looper until the save completes or 20 s of
 * wall time pass.
 */
package net.obvolio.familytracker.view.activity

import android.content.Intent
import android.os.Looper
import com.google.android.gms.maps.model.LatLng
import java.time.Duration
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.texts
import net.obvolio.familytracker.api.client.PlacesApiClient
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.app.enums.PlaceIcon
import net.obvolio.familytracker.onHosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AddPlaceActivityTest {

    @Test
    fun aFreemiumCircleWithTwoPlacesCannotSaveAThird() {
        val circle = onHosts {
            signedInUserWithCircle().also { circle ->
                PlacesManager.createPlace(circle, "Home", PlaceIcon.HOME, LatLng(48.85, 2.35), "1 Main Street", 150)
                PlacesManager.createPlace(circle, "School", PlaceIcon.SCHOOL, LatLng(48.86, 2.34), "2 School Road", 150)
                // Precondition: the circle must be free only, or the limit dialog would not be the
                // expected outcome.
                assertTrue(circle.isOnlyFreemium())
            }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), AddPlaceActivity::class.java)
            .putExtra(AddPlaceActivity.KEY_IS_NEW, true).putExtra(AddPlaceActivity.KEY_CIRCLE_ID, circle.id)
        val activity = Robolectric.buildActivity(AddPlaceActivity::class.java, intent).setup().get()
        // The location is set directly instead of picked on the map, at a point apart from both
        // existing places.
        activity.chosenLocation = LatLng(48.87, 2.33)

        val save = activity.launch { activity.savePlace("Gym") }
        val limitMessage = activity.getString(R.string.add_place_limits_message_dialog)
        val deadline = System.currentTimeMillis() + 20_000
        // Each pass advances the main looper 100 ms of simulated time and sleeps 20 ms of real
        // time so background work can progress. The loop ends on completion or at the deadline,
        // and the assertions run either way.
        while (!save.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }

        // Passes if any shown dialog is still showing and its view tree contains the limit message
        // text.
        assertTrue(ShadowDialog.getShownDialogs().any { it.isShowing && limitMessage in texts(it.window!!.decorView) })
        // The count comes from the places API, so it reflects the backend rather than local state.
        assertEquals(2, onHosts { PlacesApiClient.getPlaces(circle) }.size)
    }

}
