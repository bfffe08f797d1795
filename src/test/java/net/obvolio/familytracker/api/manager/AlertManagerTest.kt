/*
 * Two flows against the hosts for a signed-in user with a circle. First, an SOS alert is
 * broadcast, and the circle's notification feed must then hold exactly one CIRCLE_ALERT_BROADCAST.
 * Second, an external alert contact is created, read back from the backend and the local store,
 * then deleted, after which the backend lists none.
 */
package net.obvolio.familytracker.api.manager

import com.google.android.gms.maps.model.LatLng
import java.util.Date
import net.obvolio.familytracker.api.client.InAppNotificationApiClient
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.enums.InAppNotificationType
import net.obvolio.familytracker.extension.toISO8601
import net.obvolio.familytracker.onHosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlertManagerTest {

    @Test
    fun anSosAlertReachesTheCirclesNotificationFeed() = onHosts {
        val circle = signedInUserWithCircle()
        val member = CircleMemberManager.getCircleMember(currentUser!!, circle)!!

        assertTrue(AlertManager.broadcastAlert(circle, LatLng(48.85, 2.35)))

        val now = Date()
        // The window runs from one hour before now to one minute after, around the broadcast just
        // made.
        val feed = InAppNotificationApiClient.getNotifications(member, circle, Date(now.time - 3_600_000).toISO8601(), Date(now.time + 60_000).toISO8601())
        assertEquals(listOf(InAppNotificationType.CIRCLE_ALERT_BROADCAST), feed.map { it.eventType })
    }

    @Test
    fun anExternalAlertContactIsAddedReadBackAndRemoved() = onHosts {
        val circle = signedInUserWithCircle()

        val contact = AlertManager.createExternalAlertContact(circle.id, "Neighbour", "+33612345678")!!
        // Local rows are cleared so that the next read can only be answered by the backend.
        AppDatabase.instance.externalAlertContactDao().deleteAllExternalAlertContact()
        assertEquals(listOf("Neighbour"), AlertManager.getRemoteExternalAlertContacts(circle.id).map { it.name })
        // The local store is expected to hold the contact again after the remote read above.
        assertEquals(listOf(contact.id), AlertManager.getAllExternalContactsImmediately(circle.id).map { it.id })

        assertTrue(AlertManager.deleteExternalAlertContact(listOf(contact)))
        assertEquals(emptyList<Any>(), AlertManager.getRemoteExternalAlertContacts(circle.id))
    }
}
