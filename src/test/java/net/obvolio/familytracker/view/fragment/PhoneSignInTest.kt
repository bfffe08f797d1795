/*
 * Drives the phone-number sign-in from the launcher. It registers a browser with the shadow
 * package manager and reaches the adult login. It then sends a code for a typed number, reads the
 * code back from the FirebaseAuth log tag and types it in. The test passes once either the profile
 * screen or the circle-definition screen is reached.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.google.firebase.auth.FirebaseAuth
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import android.os.Looper
import android.view.View
import java.time.Duration
import net.obvolio.familytracker.R
import net.obvolio.familytracker.StartScreen
import org.junit.Test
import org.junit.runner.RunWith
import net.obvolio.familytracker.LauncherScreens
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartScreen.PlayServicesPresent::class])
class PhoneSignInTest : LauncherScreens() {

    @Test
    fun phoneSignInGetsTheLoggedCodeAndSignsIn() {
        // A device with a web browser, which the verification screen asks for.
        val browser = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { name = "Browser"; packageName = "org.browser.example"; applicationInfo = ApplicationInfo().apply { packageName = "org.browser.example" } }
        }
        // The resolve info is tied to a view intent for an http URI, so a package-manager query
        // for that intent finds a browser activity.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")), browser)
        toLoginAsAdult()
        click(R.id.phoneButton)
        waitFor(R.id.phoneFragment)
        type(R.id.phoneNumberEditText, "2025550143")
        // Lets the main looper run a second of queued work after the typing, before the send-code
        // view is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.sendCodeTextView).performClick()
        waitFor(R.id.phoneNumberVerificationFragment)
        idle()
        // The code is the text after the last ": " in the newest FirebaseAuth log line; if nothing
        // is logged under that tag, last() throws and the test fails.
        val code = ShadowLog.getLogsForTag("FirebaseAuth").last().msg.substringAfterLast(": ")
        type(R.id.inviteCodePhoneView, code)
        click(R.id.continueVerifyTextView)
        // Either destination is accepted, so the test passes whichever screen the flow opens after
        // sign-in.
        waitFor(R.id.onBoardingUserProfileFragment, R.id.circleDefinitionFragment)
    }
}
