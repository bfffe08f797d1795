/*
 * Checks that once signedInUserWithCircle has run on the hosts, asking for the ring-my-device
 * subscription screen from the main fragment leads to a OneFeatureSubscriptionFragment whose
 * feature details text contains "See all features".
 */
package net.obvolio.familytracker.view.fragment

import android.widget.TextView
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.waitFor
import net.obvolio.familytracker.view.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OneFeatureSubscriptionFragmentTest {

    @Test
    fun anUnpaidCircleMeetsThePaywallOfTheFeatureItAskedFor() {
        onHosts { signedInUserWithCircle() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The screen is started from the current fragment, so the test first waits for
        // MainFragment; the !! on the next call relies on this wait having passed.
        assertTrue(waitFor { activity.currentFragment is MainFragment })

        OneFeatureSubscriptionFragment.startRingMyDeviceSubscriptionScreen(activity.currentFragment!!)

        // The safe casts make the condition false instead of throwing while the new fragment or
        // its view is not yet in place, so waitFor keeps polling until the text shows up.
        assertTrue(waitFor {
            (activity.currentFragment as? OneFeatureSubscriptionFragment)?.view
                ?.findViewById<TextView>(R.id.featureDetailsTextView)?.text?.contains("See all features") == true
        })
    }

}
