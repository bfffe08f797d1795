/*
 * Robolectric tests of IntroActivity's onboarding flow. startIntro reports a Wi-Fi network and a
 * fresh timeData before building the activity. enterAgeAndContinue skips the tutorial if it is
 * shown and enters a birthday a given number of years back, and toParentApproval uses it for a
 * 10-year-old. screen reads the current fragment of the navigation host, and tap idles the looper
 * before each click. Tests wait up to 15 s for each screen, and the parent approval test also
 * calls the consent host over HTTP to agree the way the parent would.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import java.util.Calendar
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.app.manager.TimeData
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.waitFor
import net.obvolio.familytracker.view.activity.IntroActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import net.obvolio.familytracker.NewProcessRunner
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The start's screens as a new user meets them: age, user and parent approval, permissions, the first circle. */
@RunWith(NewProcessRunner::class)
class OnboardingScreensTest {

    @Test
    fun aChildUnder13InTheUsAsksAParentAndGoesOnOnceTheParentApproves() {
        val intro = startIntro()
        val view = toParentApproval(intro)
        view.findViewById<EditText>(R.id.emailEditText).setText("parent@mail.example")
        view.findViewById<CheckBox>(R.id.approveCheckbox).isChecked = true
        tap(view.findViewById(R.id.approveContinueTextView))
        assertTrue(waitFor(15_000) { screen(intro) is WaitingUserApprovalFragment })

        // The parent follows the e-mail's link and agrees at the consent host.
        val (parentEmail, consentId) = Preferences.parentalConsentInformation!!
        assertEquals("parent@mail.example", parentEmail)
        // A PATCH that sets agreed to true, sent with the bearer token parent, records the consent
        // at the host.
        val approval = HttpRequest.newBuilder(URI("https://consent.vendor.example/parental-consent-requests/$consentId"))
            .header("Authorization", "Bearer parent").header("Content-Type", "application/json")
            .method("PATCH", HttpRequest.BodyPublishers.ofString("""{"agreed": true}""")).build()
        // Any status other than 200 fails here, before the waiting screen is advanced.
        assertEquals(200, HttpClient.newHttpClient().send(approval, HttpResponse.BodyHandlers.discarding()).statusCode())

        // The waiting screen asks again every 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        // Once the next check sees the consent, the flow moves on to the login screen.
        assertTrue(waitFor(15_000) { screen(intro) is LoginFragment })
    }

    @Test
    fun aUserWhoTurns14TodayGoesToLoginWithoutAParent() {
        val intro = startIntro()
        // In a year whose 14th-birthday year was a leap one, from March on, the same date has a
        // different day of the year in the two years.
        enterAgeAndContinue(intro, years = 14)
        // At 14 no parent screen comes, so the test waits for login directly.
        assertTrue(waitFor(15_000) { screen(intro) is LoginFragment })
    }

    @Test
    fun theParentScreenChecksTheParentsEmailOnContinue() {
        val intro = startIntro()
        val view = toParentApproval(intro)
        val email = view.findViewById<EditText>(R.id.emailEditText)
        view.findViewById<CheckBox>(R.id.approveCheckbox).isChecked = true

        // Tapping with the e-mail still empty gives the required error; a text with nothing after
        // the at sign then gives the format error.
        tap(view.findViewById(R.id.approveContinueTextView))
        assertTrue(waitFor(15_000) { email.error == intro.getString(R.string.email_required) })

        email.setText("parent@")
        tap(view.findViewById(R.id.approveContinueTextView))
        assertTrue(waitFor(15_000) { email.error == intro.getString(R.string.invalid_email_format) })
    }

    @Test
    fun aSignedInUserWithoutPermissionsGetsThePermissionsScreen() {
        onHosts { signedInUserWithCircle() }
        val intro = startIntro()

        // A signed-in user who has a circle but no granted permissions is sent to the permissions
        // screen, where the location switch shows off.
        assertTrue(waitFor(15_000) { screen(intro) is PermissionsFragment })
        val view = screen(intro).requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.locationPermissionParentView).visibility)
        assertTrue(!view.findViewById<CompoundButton>(R.id.locationPermissionSwitchView).isChecked)
    }

    @Test
    fun aSignedUpUserWithoutACircleCreatesTheirFirstCircle() {
        // The anonymous user has no circle, so the intro starts at the circle definition screen.
        onHosts { UserManager.signUpByAnonymous() }
        val intro = startIntro()
        assertTrue(waitFor(15_000) { screen(intro) is CircleDefinitionFragment })
        tap(screen(intro).requireView().findViewById(R.id.continueTextView))
        assertTrue(waitFor(15_000) { screen(intro) is CreateOrJoinCircleFragment })
        val view = screen(intro).requireView()

        // No name is typed before next; the test only checks that the hosts then hold at least one
        // circle.
        tap(view.findViewById(R.id.createCircleButton))
        tap(view.findViewById(R.id.nextTextViewParent))

        assertTrue(waitFor(15_000) { onHosts { CircleManager.getAllCirclesImmediately() }.isNotEmpty() })
    }

    private fun startIntro(): IntroActivity {
        val connectivityManager = RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network is given Wi-Fi capabilities, so the app sees a connection when it
        // starts.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)
        // timeData is set to the current moment before launch.
        Preferences.timeData = TimeData(SystemClock.elapsedRealtime(), System.currentTimeMillis(), System.currentTimeMillis())
        return Robolectric.buildActivity(IntroActivity::class.java).setup().get()
    }

    /** A child of 10 in the US: through the age screen and the user approval screen to the parent's screen; its view. */
    private fun toParentApproval(intro: IntroActivity): View {
        enterAgeAndContinue(intro, years = 10)
        assertTrue(waitFor(15_000) { screen(intro) is UserApprovalFragment })
        tap(screen(intro).requireView().findViewById(R.id.continueTextView))
        assertTrue(waitFor(15_000) { screen(intro) is ParentApprovalFragment })
        return screen(intro).requireView()
    }

    private fun enterAgeAndContinue(intro: IntroActivity, years: Int) {
        // Either screen may come first, so skip is tapped only if the tutorial is the one shown.
        assertTrue(waitFor(15_000) { screen(intro).let { it is OnboardingTutorialFragment || it is UserAgeFragment } })
        (screen(intro) as? OnboardingTutorialFragment)?.let { tap(it.requireView().findViewById(R.id.skipButton)) }
        assertTrue(waitFor(15_000) { screen(intro) is UserAgeFragment })
        val view = screen(intro).requireView()
        // The birthday is today's date moved back by years, so the user turns that age exactly
        // today; years 10 gives a 10-year-old.
        val birthday = Calendar.getInstance().apply { add(Calendar.YEAR, -years) }
        view.findViewById<DatePicker>(R.id.birthdayPicker)
            .updateDate(birthday[Calendar.YEAR], birthday[Calendar.MONTH], birthday[Calendar.DAY_OF_MONTH])
        view.findViewById<CheckBox>(R.id.checkAgreePrivacyPolicyCheckBox).isChecked = true
        tap(view.findViewById(R.id.continueTextView))
    }

    /**
     * Falls back to a bare Fragment when the host has no primary fragment yet, so the is checks
     * inside waitFor are false instead of throwing.
     */
    private fun screen(intro: IntroActivity): Fragment =
        (intro.supportFragmentManager.findFragmentById(R.id.navigationHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment ?: Fragment()

    /** The app's click listeners take one tap per 600 ms of uptime. */
    private fun tap(view: View) {
        // 700 ms leaves a 100 ms margin over that 600 ms limit before each click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        view.performClick()
    }

}
