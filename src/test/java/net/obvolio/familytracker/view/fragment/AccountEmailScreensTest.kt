/*
 * Drives the e-mail screens of account settings for a user signed up with e-mail and password:
 * changing the e-mail, and opening the verification e-mail screen. accountSettingsOfAnEmailUser
 * creates the Firebase user, stores its token, and creates the app user and starting circle. It
 * then starts MainActivity and walks from the settings tab to EditPersonalInfoFragment.
 * tapWhenReady performs each tap only once the target view can take it, and every wait allows up
 * to 20 s.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import com.google.firebase.auth.FirebaseAuth
import java.time.Duration
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.manager.TimeData
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.waitFor
import net.obvolio.familytracker.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import net.obvolio.familytracker.NewProcessRunner
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(NewProcessRunner::class)
/** The e-mail screens of account settings, opened as an e-mail user reaches them. */
class AccountEmailScreensTest {

    @Test
    fun anEmailUserChangesTheirEmailFromAccountSettings() {
        val main = accountSettingsOfAnEmailUser()
        tapWhenReady(main, R.id.changeEmailTextView)
        // A non-null view means the fragment has created its layout, so its fields can be filled
        // in.
        assertTrue(waitFor(20_000) { (main.currentFragment as? ChangeEmailScreen)?.view != null })

        main.findViewById<EditText>(R.id.emailNameEditText).setText("new@mail.example")
        // The password typed here is the one the Firebase user was created with.
        main.findViewById<EditText>(R.id.passwordEditText).setText("secret12")
        tapWhenReady(main, R.id.changeEmailButton)

        assertTrue(waitFor(20_000) { main.currentFragment is EditPersonalInfoFragment })
        // Checks that the change took effect at Firebase, not only that the screen went back.
        assertEquals("new@mail.example", FirebaseAuth.getInstance().currentUser!!.email)
    }

    @Test
    fun anEmailUserAsksForAVerificationEmailFromAccountSettings() {
        val main = accountSettingsOfAnEmailUser()
        tapWhenReady(main, R.id.verifyEmailTextView)
        assertTrue(waitFor(20_000) { (main.currentFragment as? VerificationEmailFragment)?.view != null })
    }

    private fun accountSettingsOfAnEmailUser(): MainActivity {
        onHosts {
            FirebaseAuth.getInstance().createUserWithEmailAndPassword("old@mail.example", "secret12")
            // The token is read from FirebaseManager after the Firebase sign-up and stored before
            // the app user is created.
            Preferences.lastReceivedFBTokenFromFB = FirebaseManager.getFirebaseAuthenticationToken()
            currentUser = UserManager.createUser("Robin")
            CircleManager.createStartingCircle()
        }
        // The stored time data is set to now, with the current elapsed realtime, before
        // MainActivity starts.
        Preferences.timeData = TimeData(SystemClock.elapsedRealtime(), System.currentTimeMillis(), System.currentTimeMillis())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The map screen must be showing before the bottom bar is used.
        assertTrue(waitFor(20_000) { main.currentFragment is MainFragment })
        main.binding.bottomNavigationBar.selectedItemId = R.id.bottomBarSettings
        tapWhenReady(main, R.id.accountSettingsParentView)
        assertTrue(waitFor(20_000) { main.currentFragment is EditPersonalInfoFragment })
        return main
    }

    private fun tapWhenReady(main: MainActivity, id: Int) {
        // The null-safe chain gives false until the current fragment has a view containing the id
        // with a click listener.
        assertTrue(waitFor(20_000) { main.currentFragment?.view?.findViewById<View>(id)?.hasOnClickListeners() == true })
        // The main looper then runs one more simulated second so pending work settles before the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The view is looked up again from the current fragment; requireView throws if that
        // fragment has no view by then.
        main.currentFragment!!.requireView().findViewById<View>(id).performClick()
    }

}
