package net.obvolio.familytracker.view.fragment

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.firebase.auth.FirebaseAuth
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import java.time.Duration
import java.util.Calendar
import net.obvolio.familytracker.R
import net.obvolio.familytracker.StartScreen
import net.obvolio.familytracker.api.client.UserApiClient
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.view.activity.IntroActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartScreen.PlayServicesPresent::class])
class PhoneSignInTest {

    private lateinit var activity: IntroActivity
    private val nav: NavController
        get() = (activity.supportFragmentManager.findFragmentById(R.id.navigationHostFragment) as NavHostFragment).navController

    @Test
    fun phoneSignInGetsTheLoggedCodeAndSignsIn() {
        // A device with a web browser, which the verification screen asks for.
        val browser = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { name = "Browser"; packageName = "org.browser.example"; applicationInfo = ApplicationInfo().apply { packageName = "org.browser.example" } }
        }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")), browser)
        toLoginAsAdult()
        click(R.id.phoneButton)
        waitFor(R.id.phoneFragment)
        type(R.id.phoneNumberEditText, "2025550143")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.findViewById<View>(R.id.sendCodeTextView).performClick()
        waitFor(R.id.phoneNumberVerificationFragment)
        idle()
        val code = ShadowLog.getLogsForTag("FirebaseAuth").last().msg.substringAfterLast(": ")
        type(R.id.inviteCodePhoneView, code)
        click(R.id.continueVerifyTextView)
        waitFor(R.id.onBoardingUserProfileFragment, R.id.circleDefinitionFragment)
    }

    /** From the launcher as a new user of 30: tutorial skipped, birthday, privacy box, continue. */
    private fun toLoginAsAdult() {
        onHosts { }
        activity = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        waitFor(R.id.onboardingFragment, R.id.userAgeFragment)
        if (nav.currentDestination?.id == R.id.onboardingFragment) click(R.id.skipButton)
        waitFor(R.id.userAgeFragment)
        activity.findViewById<DatePicker>(R.id.birthdayPicker).updateDate(Calendar.getInstance()[Calendar.YEAR] - 30, 0, 1)
        activity.findViewById<CheckBox>(R.id.checkAgreePrivacyPolicyCheckBox).isChecked = true
        click(R.id.continueTextView)
        waitFor(R.id.loginFragment)
    }

    /** A click at a person's pace: the app drops a click within 0.6 s of the clock's start or of the last one. */
    private fun click(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.findViewById<View>(id).performClick())
    }

    private fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(50)
    }

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /** Runs the main looper, with the app's background work, until one of [destinations] shows (30 s at most). */
    private fun waitFor(vararg destinations: Int) {
        val deadline = System.currentTimeMillis() + 30_000
        while (nav.currentDestination?.id !in destinations.toList() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertTrue("at ${nav.currentDestination?.displayName} " + ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView) }, nav.currentDestination?.id in destinations.toList())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
