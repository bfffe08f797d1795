/*
 * Checks that HealthManager sends step counts and daily goals to the backend. Each test writes
 * through HealthManager, deletes the local row, then fetches from the backend and asserts on the
 * result, so the value can only come from the remote copy.
 */
package net.obvolio.familytracker.app.manager

import java.util.Date
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.onHosts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HealthManagerTest {

    @Test
    fun todaysStepsAreSharedWithTheCircleAndReadBackFromTheBackend() = onHosts {
        val circle = signedInUserWithCircle()
        val member = CircleMemberManager.getCircleMember(currentUser!!, circle)!!

        HealthManager.upsertSteps(1200.0)
        // A second call adds to today's total instead of replacing it: 1200 plus 300 gives the
        // 1500 asserted below.
        HealthManager.upsertSteps(300.0)
        val stored = HealthManager.getCurrentDateHealthData(member.id)!!
        // Removing the local row leaves the remote copy as the only source.
        AppDatabase.instance.dailyHealthDataDao().deleteDailyHealthData(stored.id)
        HealthManager.getRemoteHealthData(member.id)

        // A delta of zero, so the total must be exactly 1500.
        assertEquals(1500.0, HealthManager.getCurrentDateHealthData(member.id)!!.steps!!, 0.0)
    }

    @Test
    fun aDailyGoalIsSetThenChangedAtTheBackend() = onHosts {
        val circle = signedInUserWithCircle()
        val member = CircleMemberManager.getCircleMember(currentUser!!, circle)!!

        HealthManager.upsertMemberHealthGoal(member.id, Date(), HealthDataType.STEPS, 8000.0)
        // A second goal for the same member, date and type replaces the first, so only 10000 is
        // read back.
        HealthManager.upsertMemberHealthGoal(member.id, Date(), HealthDataType.STEPS, 10000.0)
        AppDatabase.instance.healthGoalDao().delete(HealthManager.getGoals(member.id))
        // Fetches the goals of all circle members from the backend, refilling the rows just
        // deleted.
        HealthManager.getCircleMembersGoals()

        assertEquals(listOf(10000.0), HealthManager.getGoals(member.id).map { it.dailyGoalValue })
    }
}
