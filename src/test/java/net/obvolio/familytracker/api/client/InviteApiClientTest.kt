/*
 * Checks the invitation flow against the hosts. A user with a circle makes an invitation code, and
 * a second user, signed up anonymously in the same run, previews the circle by that code and then
 * joins it. The backend's member list must then hold both users.
 */
package net.obvolio.familytracker.api.client

import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.onHosts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InviteApiClientTest {

    @Test
    fun aSecondUserPreviewsAnInvitationAndJoinsTheCircle() = onHosts {
        val circle = signedInUserWithCircle()
        // Read before the anonymous sign-up below, because the last assertion expects currentUser
        // to be the joining user by then.
        val owner = currentUser!!
        val code = CircleManager.generateInvitationCode(circle)

        UserManager.signUpByAnonymous()
        val (previewed, members) = CircleManager.getCircleInfoByInvitationCode(code)
        assertEquals(circle.id, previewed.id)
        // The preview lists only the owner, since the second user has not joined yet.
        assertEquals(listOf(owner.id), members.map { it.id })

        val joined = CircleManager.joinCircle(code)
        assertEquals(circle.id, joined.circleId)
        assertEquals(setOf(owner.id, currentUser!!.id), CircleMemberManager.getRemoteCircleMembers(circle).map { it.userId }.toSet())
    }
}
