package net.obvolio.familytracker

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import java.time.Duration
import java.util.Calendar
import net.obvolio.familytracker.view.activity.IntroActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.fragment.MainFragment
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The texts a person sees in [view]: its visible text views', blank ones left out. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Starts MainActivity and waits for its map screen. */
fun startMainActivity(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    .also { activity -> assertTrue(waitFor { activity.currentFragment is MainFragment }) }

/** Taps [viewId] on the screen shown once the screen has set its listener; the app's listeners take one tap per 600 ms of uptime. */
fun MainActivity.tap(viewId: Int) {
    val view = currentFragment!!.requireView().findViewById<View>(viewId)
    assertTrue(waitFor { view.hasOnClickListeners() })
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
    view.performClick()
}

/** Taps [viewId] on the screen shown (none when 0) and waits for the [T] screen's view. */
inline fun <reified T : Fragment> MainActivity.open(viewId: Int): T {
    if (viewId != 0) tap(viewId)
    assertTrue(T::class.java.simpleName, waitFor { (currentFragment as? T)?.view != null })
    return currentFragment as T
}

/** The start's screens from the launcher (IntroActivity), at a person's pace, for the sign-in tests. */
abstract class LauncherScreens {

    protected lateinit var activity: IntroActivity
    protected val nav: NavController
        get() = (activity.supportFragmentManager.findFragmentById(R.id.navigationHostFragment) as NavHostFragment).navController

    /** From the launcher as a new user of 30: tutorial skipped, birthday, privacy box, continue. */
    protected fun toLoginAsAdult() {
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
    protected fun click(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.findViewById<View>(id).performClick())
    }

    protected fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(50)
    }

    protected fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /** Runs the main looper, with the app's background work, until one of [destinations] shows (30 s at most). */
    protected fun waitFor(vararg destinations: Int) {
        val deadline = System.currentTimeMillis() + 30_000
        while (nav.currentDestination?.id !in destinations.toList() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertTrue("at ${nav.currentDestination?.displayName} " + ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView) }, nav.currentDestination?.id in destinations.toList())
        shadowOf(Looper.getMainLooper()).idle()
    }
}
