/*
 * One test that links a Facebook login to an account made by e-mail. On the hosts it creates the
 * e-mail user, sends the verification mail and reloads the user, stores an age of 30 and the
 * Firebase token, and creates the app user with a starting circle. It then opens account settings,
 * taps the Facebook link entry, completes the login through facebookLoginFrom and waits up to 20 s
 * for facebook.com to appear among the Firebase user's providers.
 */
package net.obvolio.familytracker.view.fragment

import android.os.SystemClock
import com.google.firebase.auth.FirebaseAuth
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.manager.TimeData
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.facebookLoginFrom
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.open
import net.obvolio.familytracker.startMainActivity
import net.obvolio.familytracker.tap
import net.obvolio.familytracker.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In a class of its own: the made-up Facebook person would already have an account after SignInTest's sign-in. */
@RunWith(RobolectricTestRunner::class)
class LinkWithFacebookTest {

    @Test
    fun anEmailUserLinksFacebookFromAccountSettings() {
        onHosts {
            FirebaseAuth.getInstance().createUserWithEmailAndPassword("lee@mail.example", "secret12")
            FirebaseAuth.getInstance().currentUser!!.run { sendEmailVerification(); reload() }
            Preferences.userAge = 30.0
            Preferences.lastReceivedFBTokenFromFB = FirebaseManager.getFirebaseAuthenticationToken()
            currentUser = UserManager.createUser("Lee")
            CircleManager.createStartingCircle()
        }
        // TimeData pairs the device's elapsed realtime with the wall-clock time of the same
        // moment, given twice, and it is stored before the activity starts.
        Preferences.timeData = TimeData(SystemClock.elapsedRealtime(), System.currentTimeMillis(), System.currentTimeMillis())
        val main = startMainActivity()
        main.binding.bottomNavigationBar.selectedItemId = R.id.bottomBarSettings
        main.open<SettingsFragment>(0)
        main.open<EditPersonalInfoFragment>(R.id.accountSettingsParentView)
        main.tap(R.id.linkFacebookTextView)
        facebookLoginFrom(main)
        assertTrue(waitFor(20_000) { FirebaseAuth.getInstance().currentUser!!.providerData.any { it.providerId == "facebook.com" } })
    }
}
