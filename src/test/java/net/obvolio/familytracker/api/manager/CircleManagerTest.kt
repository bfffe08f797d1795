package net.obvolio.familytracker.api.manager

import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.onHosts
import org.junit.Assert.assertEquals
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
        assertEquals(circle, CircleManager.getRemoteCircle(circle.id))
        assertEquals(listOf(currentUser!!.id), AppDatabase.instance.circleMemberDao().getByCircleIdImmediately(circle.id).map { it.userId })
    }
}
