/*
 * Opens each item of the main screen's radial menu in turn and checks where it leads. The
 * emergency screen dials a number from Remote Config, invite shares a circle link, join opens its
 * fragment, check-in opens the one-feature paywall and add-place starts AddPlaceActivity. Remote
 * Config must be loaded before MainActivity is built, so the test first polls the hosts for the
 * emergency contact. The local helpers keep a fixed order: open the menu, run the looper for a
 * second, click the item and wait; then press back and wait for MainFragment before the next item.
 */
package net.obvolio.familytracker.view.manager

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import java.time.Duration
import kotlinx.coroutines.delay
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.waitFor
import net.obvolio.familytracker.service.RemoteConfigManager
import net.obvolio.familytracker.view.activity.AddPlaceActivity
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.fragment.AddMatesFragment
import net.obvolio.familytracker.view.fragment.EmergencyCallingFragment
import net.obvolio.familytracker.view.fragment.JoinCircleFragment
import net.obvolio.familytracker.view.fragment.MainFragment
import net.obvolio.familytracker.view.fragment.OneFeatureSubscriptionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RadialMenuManagerTest {

    @Test
    fun eachRadialMenuItemOpensItsScreenWithTheRemoteValues() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        onHosts {
            signedInUserWithCircle()
            // The start fetches Remote Config from the hosts; the values file's emergency numbers become active.
            for (i in 1..100) {
                // runCatching treats a throw while reading the value the same as a null, so both
                // lead to a retry; up to 100 polls of 200 ms, about 20 seconds.
                if (runCatching { RemoteConfigManager.emergencyContact }.getOrNull() != null) break
                delay(200)
            }
        }
        assertTrue(RemoteConfigManager.voiceMessageFeatureEnabled)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitFor(15_000) { activity.currentFragment is MainFragment })

        val menu = activity.binding.redialMenuLayout
        fun open(item: View, done: () -> Boolean) {
            activity.binding.radialMenuOpenButton.performClick()
            // One second of real time with the looper running passes between opening the menu and
            // clicking its item.
            idle(1_000)
            item.performClick()
            assertTrue(waitFor(15_000, done))
        }
        fun back() {
            @Suppress("DEPRECATION") activity.onBackPressed()
            assertTrue(waitFor(15_000) { activity.currentFragment is MainFragment })
        }

        open(menu.emergencyButtonRadialMenuItem) { activity.currentFragment is EmergencyCallingFragment }
        // The call button gets its listener after the fragment appears, so the test waits for the
        // listener before clicking.
        assertTrue(waitFor(15_000) { activity.findViewById<View>(R.id.callPoliceButton).hasOnClickListeners() })
        activity.findViewById<View>(R.id.callPoliceButton).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        // The dial intent's action and tel: URI are compared together as one pair.
        assertEquals(Intent.ACTION_DIAL to "tel:5550100", dial.action to dial.dataString)
        back()

        open(menu.inviteRadialMenuItem) { activity.currentFragment is AddMatesFragment }
        assertTrue(waitFor(15_000) { activity.findViewById<View>(R.id.sendInviteCodeView).isEnabled })
        activity.findViewById<View>(R.id.sendInviteCodeView).performClick()
        var share: Intent? = null
        // Polls for the next started activity; the also block keeps the first non-null intent for
        // the checks after the wait.
        assertTrue(waitFor(15_000) { shadowOf(activity).nextStartedActivity?.also { share = it } != null })
        assertEquals(Intent.ACTION_SEND, share!!.action)
        val link = share!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The link must end in an invite code of exactly eight upper-case letters or digits; the
        // link itself is the failure message.
        assertTrue(link, link.matches(Regex("https://links\\.example/connected/circle-invite\\?code=[A-Z0-9]{8}")))
        back()

        open(menu.joinCircleRadialMenuItem) { activity.currentFragment is JoinCircleFragment }
        back()
        // A freemium circle is offered premium instead of check-in.
        open(menu.checkInRadialMenuItem) { activity.currentFragment is OneFeatureSubscriptionFragment }
        back()
        // Add place starts an activity rather than a fragment, so the wait checks the class of the
        // next started activity.
        open(menu.addPlaceRadialMenuItem) {
            shadowOf(activity).nextStartedActivity?.component?.className == AddPlaceActivity::class.java.name
        }
    }

    /**
     * Unlike a single idleFor, this spends real time, so work posted from other threads can reach
     * the main looper. Each round advances the looper by 100 ms and then sleeps 20 ms, until the
     * wall-clock deadline; for 1_000 that is at most about 50 rounds.
     */
    private fun idle(millis: Long) {
        val deadline = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

}
