/*
 * Checks places against the hosts. A place created in a fresh circle must appear once on the
 * backend with its name and icon, and once locally with the same id. In the second test, three
 * places get enter alerts for all members, and after disabledFreemiumPlacesIfNeeded exactly two
 * must keep their alerts on.
 */
package net.obvolio.familytracker.api.manager

import com.google.android.gms.maps.model.LatLng
import net.obvolio.familytracker.api.client.PlacesApiClient
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.enums.PlaceIcon
import net.obvolio.familytracker.onHosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlacesManagerTest {

    @Test
    fun aPlaceAddedToACircleReachesTheBackendAndTheDatabase() = onHosts {
        val circle = signedInUserWithCircle()

        assertTrue(PlacesManager.createPlace(circle, "Home", PlaceIcon.HOME, LatLng(48.85, 2.35), "1 Main Street", 150))

        val remote = PlacesApiClient.getPlaces(circle).single()
        assertEquals("Home", remote.name)
        assertEquals(PlaceIcon.HOME, remote.iconCode)
        assertEquals(listOf(remote.id), AppDatabase.instance.placeDao().getPlacesInCircleImmediately(circle.id).map { it.id })
    }

    @Test
    fun aCircleLeftWithOnlyFreemiumKeepsAlertsForTwoPlaces() = onHosts {
        val circle = signedInUserWithCircle()
        for ((i, name) in listOf("Home", "School", "Work").withIndex()) {
            // Each place lies 0.01° of latitude, about 1.1 km, north of the last and has its own
            // address.
            PlacesManager.createPlace(circle, name, PlaceIcon.HOME, LatLng(48.85 + i / 100.0, 2.35), "$i Main Street", 150)
        }
        val places = PlacesManager.getCirclePlacesImmediately(circle)
        places.forEach { WatchRulesManager.setPlaceEnterWatchRuleOnAllCircleMembers(circle, it, true) }

        PlacesManager.disabledFreemiumPlacesIfNeeded()

        // Counts over the list read before the call, asking WatchRulesManager afresh for each
        // place's state.
        assertEquals(2, places.count { WatchRulesManager.isPlaceNotificationEnabled(circle, it) })
    }
}
