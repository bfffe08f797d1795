/*
 * Creates a place in a fresh circle, then asks InAppNotificationsManager for the past hour's
 * items, passing the circle's local users and places. Exactly one InAppNotification must come
 * back, of type PLACE_ADDED and with a non-empty title.
 */
package net.obvolio.familytracker.api.manager

import com.google.android.gms.maps.model.LatLng
import java.util.Date
import net.obvolio.familytracker.app.data.database.entity.InAppNotification
import net.obvolio.familytracker.app.enums.InAppNotificationType
import net.obvolio.familytracker.app.enums.PlaceIcon
import net.obvolio.familytracker.onHosts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InAppNotificationsManagerTest {

    @Test
    fun aPlaceAddedToTheCircleShowsInTheNotificationsList() = onHosts {
        val circle = signedInUserWithCircle()
        PlacesManager.createPlace(circle, "Work", PlaceIcon.WORK, LatLng(48.87, 2.33), "3 Office Lane", 150)
        val now = Date()

        val items = InAppNotificationsManager.getInAppNotifications(
            circle, Date(now.time - 3_600_000), Date(now.time + 60_000),
            CircleMemberManager.getCircleUsersImmediately(circle), PlacesManager.getCirclePlacesImmediately(circle), mutableSetOf()
        )

        // filterIsInstance drops list items of other kinds, and single fails on none or on more
        // than one notification.
        val notification = items.filterIsInstance<InAppNotification>().single()
        assertEquals(InAppNotificationType.PLACE_ADDED, notification.eventType)
        assert(notification.title!!.isNotEmpty())
    }
}
