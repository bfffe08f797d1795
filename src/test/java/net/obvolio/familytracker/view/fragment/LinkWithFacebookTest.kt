package net.obvolio.familytracker.view.fragment

import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.google.firebase.auth.FirebaseAuth
import java.time.Duration
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.manager.TimeData
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.facebookLoginFrom
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.waitFor
import net.obvolio.familytracker.view.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
        Preferences.timeData = TimeData(SystemClock.elapsedRealtime(), System.currentTimeMillis(), System.currentTimeMillis())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitFor(20_000) { main.currentFragment is MainFragment })
        main.binding.bottomNavigationBar.selectedItemId = R.id.bottomBarSettings
        tapWhenReady(main, R.id.accountSettingsParentView)
        tapWhenReady(main, R.id.linkFacebookTextView)
        facebookLoginFrom(main)
        assertTrue(waitFor(20_000) { FirebaseAuth.getInstance().currentUser!!.providerData.any { it.providerId == "facebook.com" } })
    }

    private fun tapWhenReady(main: MainActivity, id: Int) {
        assertTrue(waitFor(20_000) { main.currentFragment?.view?.findViewById<View>(id)?.hasOnClickListeners() == true })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.currentFragment!!.requireView().findViewById<View>(id).performClick()
    }
}
