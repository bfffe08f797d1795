/*
 * Checks that when the store initializes but holds no purchase for the signed-in user, refreshing
 * remote subscriptions leaves the user's circle free, neither premium nor anything beyond
 * freemium.
 */
package net.obvolio.familytracker.service.store

import android.app.Activity
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.onHosts
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeStoreManagerTest {

    @Test
    fun withoutAStorePurchaseTheCircleStaysUnpaid() {
        // The store needs a live activity, so one is built and set up before the hosts block.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        onHosts {
            val circle = signedInUserWithCircle()

            // The store answers, but holds no purchase of this user.
            assertTrue(NativeStoreManager.initialize(activity))
            assertNull(SubscriptionManager.getPurchaseNotLinkedWithCircle())
            // The remote refresh runs after the purchase check and before the circle's flags are
            // read, so those flags reflect it.
            SubscriptionManager.getRemoteSubscriptions()
            assertFalse(circle.isPremium())
            assertTrue(circle.isOnlyFreemium())
        }
    }
}
