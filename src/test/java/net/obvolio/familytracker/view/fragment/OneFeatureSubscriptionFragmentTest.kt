package net.obvolio.familytracker.view.fragment

import android.os.Looper
import android.widget.TextView
import java.time.Duration
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.waitFor
import net.obvolio.familytracker.view.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OneFeatureSubscriptionFragmentTest {

    companion object {
        @JvmStatic @BeforeClass
        fun bindRealServices() {
            System.setProperty("robolectric.bindRealServices", "true")
        }
    }

    @Test
    fun anUnpaidCircleMeetsThePaywallOfTheFeatureItAskedFor() {
        onHosts { signedInUserWithCircle() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitFor { activity.currentFragment is MainFragment })

        OneFeatureSubscriptionFragment.startRingMyDeviceSubscriptionScreen(activity.currentFragment!!)

        assertTrue(waitFor {
            (activity.currentFragment as? OneFeatureSubscriptionFragment)?.view
                ?.findViewById<TextView>(R.id.featureDetailsTextView)?.text?.contains("See all features") == true
        })
    }

}
