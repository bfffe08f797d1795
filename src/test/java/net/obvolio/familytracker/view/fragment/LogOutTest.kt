/*
 * One test of logging out from the settings tab. After an e-mail user with a starting circle is
 * made on the hosts, MainActivity starts, the logout entry is clicked once it has a listener, and
 * the positive button of the confirmation dialog is pressed. The test then expects the application
 * to start IntroActivity and the Firebase user to be signed out, and it expects that relaunched
 * intro to land on onboarding or the age screen.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.firebase.auth.FirebaseAuth
import java.time.Duration
import net.obvolio.familytracker.ProcessExitRunner
import net.obvolio.familytracker.R
import net.obvolio.familytracker.StartScreen
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.waitFor
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(ProcessExitRunner::class)
@Config(shadows = [StartScreen.PlayServicesPresent::class])
class LogOutTest {

    @Test
    fun logOutFromSettingsReturnsToTheStart() {
        onHosts {
            FirebaseAuth.getInstance().createUserWithEmailAndPassword("lee@mail.example", "secret12")
            Preferences.lastReceivedFBTokenFromFB = FirebaseManager.getFirebaseAuthenticationToken()
            currentUser = UserManager.createUser("Lee")
            CircleManager.createStartingCircle()
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitFor(30_000) { main.currentFragment is MainFragment })
        main.binding.bottomNavigationBar.selectedItemId = R.id.bottomBarSettings
        // A click made before SettingsFragment has attached its listener would do nothing, so the
        // wait checks hasOnClickListeners on the entry inside the current fragment.
        assertTrue(waitFor(30_000) { (main.currentFragment as? SettingsFragment)?.view?.findViewById<View>(R.id.logoutParentView)?.hasOnClickListeners() == true })
        main.findViewById<View>(R.id.logoutParentView).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // peekNextStartedActivity leaves the intent in the queue; nextStartedActivity then removes
        // it so it can be checked and reused.
        assertTrue(waitFor(30_000) { app.peekNextStartedActivity() != null })
        val restart = app.nextStartedActivity
        assertEquals(IntroActivity::class.java.name, restart.component!!.className)
        assertNull(FirebaseAuth.getInstance().currentUser)

        // The intro is built from the very intent the app started, so it runs with whatever the
        // logout put into that intent.
        val intro = Robolectric.buildActivity(IntroActivity::class.java, restart).setup().get()
        val nav = (intro.supportFragmentManager.findFragmentById(R.id.navigationHostFragment) as NavHostFragment).navController
        // Either destination is accepted, because the intro may open on onboarding or go straight
        // to the age screen.
        assertTrue(waitFor(30_000) { nav.currentDestination?.id in listOf(R.id.onboardingFragment, R.id.userAgeFragment) })
    }

}
