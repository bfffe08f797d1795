/*
 * One test of removing a circle member from the members screen in settings. On the hosts, an owner
 * signs up by e-mail and creates a circle, a second anonymous user joins it with an invitation
 * code, and the owner then signs back in and is restored as currentUser and currentCircle. The app
 * opens the members screen under circle management, removes the only listed member through the
 * confirmation dialog, and the test checks both the empty list and the hosts' member list, which
 * keeps just the owner.
 */
package net.obvolio.familytracker.view.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.firebase.auth.FirebaseAuth
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.open
import net.obvolio.familytracker.startMainActivity
import net.obvolio.familytracker.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EditMatesFragmentTest {

    @Test
    fun aRemovedMemberLeavesTheList() {
        val (circle, owner) = onHosts {
            // The owner signs up by e-mail, so they can sign in again once the member has joined.
            val auth = FirebaseAuth.getInstance()
            auth.createUserWithEmailAndPassword("owner@family.example", "secret12")
            // The stored token is refreshed after each Firebase sign-in, here and again below, so
            // it matches the account signed in at that point.
            Preferences.lastReceivedFBTokenFromFB = FirebaseManager.getFirebaseAuthenticationToken()
            currentUser = UserManager.createUser("Owner")
            CircleManager.createStartingCircle()
            val circle = currentCircle!!
            val owner = currentUser!!
            // The invitation code is made while the owner is current; signUpByAnonymous then signs
            // up a new anonymous user, who joins with that code.
            val code = CircleManager.generateInvitationCode(circle)
            UserManager.signUpByAnonymous()
            CircleManager.joinCircle(code)

            auth.signInWithEmailAndPassword("owner@family.example", "secret12")
            Preferences.lastReceivedFBTokenFromFB = FirebaseManager.getFirebaseAuthenticationToken()
            // currentUser and currentCircle are set back by hand to the owner's saved values after
            // signing in again, before the app starts.
            currentUser = owner
            currentCircle = circle
            CircleMemberManager.getRemoteCircleMembers(circle)
            circle to owner
        }

        val activity = startMainActivity()
        activity.binding.bottomNavigationBar.selectedItemId = R.id.bottomBarSettings
        activity.open<SettingsFragment>(0)
        activity.open<CircleManagementFragment>(R.id.circlesManagementParentView)
        val members = activity.open<EditMatesFragment>(R.id.circleMembersParentView).requireView()
            .findViewById<RecyclerView>(R.id.editMatesRecyclerView)
        // A single row means the list leaves out the owner and shows only the member who joined;
        // after removal it is empty, while the hosts still list the owner.
        assertTrue(waitFor { members.childCount == 1 })
        members.getChildAt(0).findViewById<View>(R.id.removeMemberTextView).performClick()
        // Removal asks for confirmation in a MaterialDialog, and clicking its positive button
        // confirms it.
        assertTrue(waitFor { ShadowDialog.getLatestDialog() is MaterialDialog })
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()

        assertTrue(waitFor { members.adapter!!.itemCount == 0 })
        // The members are read from the hosts again, so the check covers the removal reaching the
        // hosts and not only the adapter.
        assertEquals(listOf(owner.id), onHosts { CircleMemberManager.getRemoteCircleMembers(circle) }.map { it.userId })
    }
}
