package net.obvolio.familytracker.view.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.waitFor
import net.obvolio.familytracker.service.store.NativeStoreManager
import net.obvolio.familytracker.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SubscriptionFragmentTest {

    companion object {
        @JvmStatic @BeforeClass
        fun bindRealServices() {
            System.setProperty("robolectric.bindRealServices", "true")
        }
    }

    @Test
    fun thePaywallFromTheMapLoadsTheBackendsDefaultOffersAndWithNoStoreTellsTheUserAndStaysUnpaid() {
        val circle = onHosts { signedInUserWithCircle() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitFor(20_000) { activity.currentFragment is MainFragment })
        // The start connects to the store; there is none here.
        assertFalse(onHosts { NativeStoreManager.initialize(activity) })

        activity.findViewById<View>(R.id.mapSubscriptionButtonParent).performClick()
        assertTrue(waitFor(20_000) { activity.currentFragment is SubscriptionFragment })

        // The plans come from the backend's default offer group; with no store to price them, the
        // paywall says so in a dialog that can be closed.
        val group = onHosts { OfferManager.getTargetDefaultOffersGroup() }
        assertEquals(0 to listOf(SubscriptionDuration.ONE_WEEK, SubscriptionDuration.ONE_MONTH, SubscriptionDuration.ONE_YEAR),
            group.uidOffset to group.durations)
        val message = activity.getString(R.string.general_error_message)
        assertTrue(waitFor(20_000) { ShadowDialog.getShownDialogs().any { it.isShowing && message in texts(it.window!!.decorView) } })
        val dialog = ShadowDialog.getShownDialogs().first { it.isShowing && message in texts(it.window!!.decorView) }
        assertTrue(activity.getString(R.string.close) in texts(dialog.window!!.decorView))
        assertFalse(onHosts { circle.isPremium() })
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

}
