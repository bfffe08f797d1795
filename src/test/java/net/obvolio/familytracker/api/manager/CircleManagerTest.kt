/*
 * Checks circle creation and member pruning. The first test signs up anonymously and creates the
 * starting circle. It then checks that the local circle equals the backend's and that the current
 * user is its only local member. The second test seeds the database with a second circle and two
 * users the backend never heard of, Sam being in both circles. After the remote members are
 * fetched, both must leave the user's circle, but only Alex, who shares no other circle, is
 * deleted as a user.
 */
package net.obvolio.familytracker.api.manager

import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.onHosts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CircleManagerTest {

    @Test
    fun anAnonymousUserCreatesTheStartingCircleOnTheBackend() = onHosts {
        UserManager.signUpByAnonymous()
        CircleManager.createStartingCircle()

        val circle = currentCircle!!
        // Compares the stored circle with the one the backend returns for the same id.
        assertEquals(circle, CircleManager.getRemoteCircle(circle.id))
        assertEquals(listOf(currentUser!!.id), AppDatabase.instance.circleMemberDao().getByCircleIdImmediately(circle.id).map { it.userId })
    }

    @Test
    fun membersGoneFromTheBackendsCircleLeaveItAndOnlyThoseWhoShareNoOtherCircleAreDeleted() = onHosts {
        val circle = signedInUserWithCircle()
        val database = AppDatabase.instance
        // Local-only records that the backend never receives, so the remote member list fetched
        // below lacks them.
        val friends = Circle("shared-circle", "Friends")
        val sam = User("mate-in-two-circles", fullName = "Sam")
        val alex = User("mate-in-one-circle", fullName = "Alex")
        database.circleDao().insert(friends)
        database.userDao().insert(sam)
        database.userDao().insert(alex)
        database.circleMemberDao().insert(CircleMember("sam-in-family", circle.id, sam.id, Role.MEMBER, false, emptyList()))
        database.circleMemberDao().insert(CircleMember("sam-in-friends", friends.id, sam.id, Role.MEMBER, false, emptyList()))
        database.circleMemberDao().insert(CircleMember("alex-in-family", circle.id, alex.id, Role.MEMBER, false, emptyList()))

        // The backend knows neither of them in the user's circle.
        CircleMemberManager.getRemoteCircleMembers(circle)

        assertEquals(listOf(currentUser!!.id), database.circleMemberDao().getByCircleIdImmediately(circle.id).map { it.userId })
        // Sam stays, kept by the membership in Friends.
        assertEquals(sam, database.userDao().get(sam.id))
        assertNull(database.userDao().get(alex.id))
    }
}
