package net.obvolio.familytracker

import android.content.Context
import android.os.Looper
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.time.Duration
import net.obvolio.familytracker.view.activity.IntroActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command: starts the app from its launcher under Robolectric (App as the manifest
 * names it, then IntroActivity), lets it run, and prints what the screen shows. Not a test: surefire's
 * default patterns leave it out; `-Dtest=StartScreen` runs it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartScreen.PlayServicesPresent::class])
class StartScreen {

    @Test
    fun start() {
        var activity: android.app.Activity = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val seconds = System.getProperty("start.seconds", "15").toLong()
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { next ->
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(android.app.Activity::class.java), next).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("== screen: ${activity.javaClass.simpleName}" + (dialog?.let { " with a dialog" } ?: ""))
        println(texts(dialog?.window?.decorView ?: activity.window.decorView).joinToString("\n") { "  $it" })
    }


    /** A device with Google Play services, which Robolectric has not: the launcher's check passes. */
    @Implements(GoogleApiAvailability::class)
    class PlayServicesPresent {
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
    }
}
