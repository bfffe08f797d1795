package net.obvolio.familytracker.view.activity

import android.os.Looper
import android.view.View
import java.time.Duration
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.view.fragment.HelpFragment
import net.obvolio.familytracker.view.fragment.MainFragment
import net.obvolio.familytracker.view.fragment.PlacesFragment
import net.obvolio.familytracker.view.fragment.SettingsFragment
import net.obvolio.familytracker.view.fragment.TravelHistoryMainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    companion object {
        /** Binds services as a device does; Robolectric's null binder makes Firebase Sessions throw. */
        @JvmStatic @BeforeClass
        fun bindRealServices() {
            System.setProperty("robolectric.bindRealServices", "true")
        }
    }

    @Test
    fun aSignedInUserWithACircleSeesTheMapTabAndEachTabOpensItsScreen() {
        onHosts { signedInUserWithCircle() }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = activity.binding.bottomNavigationBar

        assertTrue(waitFor { activity.currentFragment is MainFragment })
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals(R.id.bottomBarHome, bar.selectedItemId)

        for ((tab, screen) in listOf(
            R.id.bottomBarPlaces to PlacesFragment::class.java,
            R.id.bottomBarHistory to TravelHistoryMainFragment::class.java,
            R.id.bottomBarSettings to SettingsFragment::class.java,
            R.id.bottomBarHome to MainFragment::class.java,
        )) {
            bar.selectedItemId = tab
            assertTrue(screen.simpleName, waitFor { screen.isInstance(activity.currentFragment) })
        }
    }

    @Test
    fun helpsBackButtonGoesBackOneScreenToSettings() {
        onHosts { signedInUserWithCircle() }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitFor { activity.currentFragment is MainFragment })
        activity.binding.bottomNavigationBar.selectedItemId = R.id.bottomBarSettings
        assertTrue(waitFor { activity.currentFragment is SettingsFragment })

        activity.findViewById<View>(R.id.helpParentView).performClick()
        assertTrue(waitFor { activity.currentFragment is HelpFragment })
        activity.currentFragment!!.requireView().findViewById<View>(R.id.backButton).performClick()

        assertTrue(waitFor { activity.currentFragment is SettingsFragment })
        assertFalse(activity.isFinishing)
    }

    private fun waitFor(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }
}
