/*
 * Writes entities through the DAOs of the shared AppDatabase and reads them back. It covers users
 * by id, memberships linking users to circles across an upsert of the circle, and system-tray
 * notifications selected by member, circle, message type and state, then cleared. Each test runs
 * its DAO calls inside runBlocking, so every write has returned before the next read.
 */
package net.obvolio.familytracker.app.data.database

import kotlinx.coroutines.runBlocking
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.SystemTrayNotification
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.app.enums.SystemTrayNotificationState
import net.obvolio.familytracker.service.FCMService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Opens the app's own database (AppDatabase.instance, file app.db) and goes through DAOs whose
 * implementations the data layer writes itself. Ids carry a prefix of their own, because the
 * database instance outlives a single test.
 */
@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    /**
     * A getter rather than a stored field, so each use reads whatever AppDatabase.instance holds
     * at that moment.
     */
    private val database: AppDatabase
        get() = AppDatabase.instance

    @Test
    fun userWrittenThroughUserDaoIsReadBack() = runBlocking {
        // Named arguments fill only some fields and the rest keep their defaults; the equality
        // check below compares all of them.
        val user = User("db-user-1", emailAddress = "parent@example.org", fullName = "Parent", gender = "female")

        database.userDao().insert(user)

        assertEquals(user, database.userDao().get("db-user-1"))
        // A null id finds no row rather than failing.
        assertNull(database.userDao().get(null))
        // Takes a list of ids, so several users can be removed in one call.
        database.userDao().deleteUsers(listOf("db-user-1"))
        assertNull(database.userDao().get("db-user-1"))
    }

    @Test
    fun membershipsLinkUsersAndCirclesAndSurviveAnUpsertOfTheirCircle() = runBlocking {
        val user = User("db-user-2", fullName = "Child")
        val circle = Circle("db-circle-2", "Family")
        database.userDao().insert(user)
        database.circleDao().insert(circle)
        // Inserted after its circle and user, which it refers to by their ids.
        database.circleMemberDao().insert(CircleMember("db-member-2", circle.id, user.id, Role.MEMBER, false, emptyList()))

        // Renaming through upsert updates the stored row in place, so the membership, which the
        // schema deletes with its circle, stays.
        database.circleDao().upsert(Circle("db-circle-2", "Renamed family"))

        // The user's circles are found through the membership, so the new name coming back shows
        // both the in-place update and the surviving link.
        assertEquals(listOf("Renamed family"), database.circleDao().getUserCirclesImmediately(user.id).map { it.name })
        // Reading the other way, from circle to users, goes through the same membership row.
        assertEquals(listOf(user), database.userDao().getCircleUsersImmediately(circle.id))
        assertEquals("db-member-2", database.circleMemberDao().getImmediately("db-member-2")?.id)
        // An unknown circle id gives null, not an exception.
        assertNull(database.circleDao().getImmediately("db-circle-missing"))
    }

    @Test
    fun systemTrayNotificationsAreFoundByTheStatesTheyAreStoredWith() = runBlocking {
        val dao = database.systemTrayNotificationDao()
        val type = FCMService.MessageType.PLACE_ENTER
        dao.upsert(
            SystemTrayNotification(7001, "db-user-3", "db-circle-3", type, 1_000L, mapOf("placeId" to "p"), SystemTrayNotificationState.SHOWING)
        )

        // The lookup filters by user, circle, a list of message types and a list of states; here
        // every filter matches the stored row.
        assertEquals(7001, dao.getLastNotificationFromMember("db-user-3", "db-circle-3", listOf(type), listOf(SystemTrayNotificationState.SHOWING))?.id)
        // An empty states list matches every state.
        assertEquals(7001, dao.getLastNotificationFromMember("db-user-3", "db-circle-3", listOf(type), emptyList())?.id)
        // A state the row does not have excludes it, so a non-empty states list does filter.
        assertNull(dao.getLastNotificationFromMember("db-user-3", "db-circle-3", listOf(type), listOf(SystemTrayNotificationState.IGNORED)))

        // Called with the row's id as both arguments; the reads below show the row kept but marked
        // IGNORED.
        dao.clearNotifications(7001, 7001)
        // Looked up by id together with the timestamp it was stored with, 1_000L.
        val stored = dao.getBy(7001, 1_000L)
        assertEquals(SystemTrayNotificationState.IGNORED, stored?.state)
        // The payload map survives both the state change and the trip through storage.
        assertEquals(mapOf("placeId" to "p"), stored?.payload)
    }
}
