/*
 * Runs without the hosts. Before each test a user, a circle, a membership and a member state are
 * stored locally: home at 10 000 ms, battery 50 and not charging, Wi-Fi on, place Home and speed
 * 3. Each test changes that state through MemberStateManager and reads the row back with stored().
 */
package net.obvolio.familytracker.api.manager

import com.google.android.gms.maps.model.LatLng
import java.util.Date
import kotlinx.coroutines.runBlocking
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.LocationEvent
import net.obvolio.familytracker.app.data.database.entity.MemberState
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.Role
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Local changes and location fixes are merged into a member's stored state field by field.
 */
@RunWith(RobolectricTestRunner::class)
class MemberStateManagerTest {

    /**
     * A getter, so each use reads AppDatabase.instance afresh.
     */
    private val database get() = AppDatabase.instance
    private val home = LatLng(48.85, 2.35)

    @Before
    fun storeMember() = runBlocking<Unit> {
        database.userDao().insert(User("ms-user", fullName = "Child"))
        database.circleDao().insert(Circle("ms-circle", "Family"))
        database.circleMemberDao().insert(CircleMember("ms-member", "ms-circle", "ms-user", Role.MEMBER, false, emptyList()))
        database.memberStateDao().insert(
            MemberState(
                "ms-state", "ms-member", "ms-user", "ms-circle", lastKnownLocation = home, batteryLevel = 50,
                batteryCharging = false, lastLocationUpdateTime = 10_000L, placeName = "Home", speed = 3f,
                creationTime = 1L, wifiEnabled = true
            )
        )
    }

    /**
     * Throws if the row is missing, so a test that lost the state fails here.
     */
    private fun stored() = runBlocking { database.memberStateDao().getBy("ms-user", "ms-circle")!! }

    @Test
    fun aLocalChangeUpdatesOnlyTheFieldsItCarries() = runBlocking {
        // batteryCharging and the location are not passed, so they keep the stored values checked
        // below.
        MemberStateManager.update("ms-user", "ms-circle", batteryLevel = 20, wifiEnabled = false, updateTime = 20_000L)

        val state = stored()
        assertEquals(20, state.batteryLevel)
        assertEquals(false, state.wifiEnabled)
        assertEquals(false, state.batteryCharging)
        assertEquals(home, state.lastKnownLocation)
        // A circle with no stored state for the user makes update return null.
        assertNull(MemberStateManager.update("ms-user", "no-such-circle", batteryLevel = 1, updateTime = 20_000L))
    }

    @Test
    fun aLocationFixOlderThanTheStoredOneIsIgnored() = runBlocking {
        val school = LatLng(48.86, 2.36)
        // A fix at 9 000 ms is older than the stored 10 000 ms, so location and speed stay as
        // stored.
        MemberStateManager.updateStateLocation(locationEvent = LocationEvent(Date(9_000L), school, 50f, 5f), userId = "ms-user", circleId = "ms-circle")
        assertEquals(home, stored().lastKnownLocation)
        assertEquals(3f, stored().speed)

        // A fix at 11 000 ms is newer, so location, speed and update time all take the event's
        // values.
        MemberStateManager.updateStateLocation(locationEvent = LocationEvent(Date(11_000L), school, 50f, 5f), userId = "ms-user", circleId = "ms-circle")
        val state = stored()
        assertEquals(school, state.lastKnownLocation)
        assertEquals(50f, state.speed)
        assertEquals(11_000L, state.lastLocationUpdateTime)
        // In the background no address is looked up, and the old place name no longer holds.
        assertNull(state.placeName)
    }
}
