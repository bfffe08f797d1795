/*
 * Covers the map's subscription button with and without a store. With the store connected, the
 * paywall shows one plan for each duration of the backend's default offer group, each with a
 * dollar price. A subscribe press that ends without a purchase leaves the circle non-premium. With
 * the billing bind action declared unbindable, the store does not initialize and the button shows
 * a general error dialog with a close option instead. Both tests sign in on the hosts before
 * building MainActivity and poll with 20-second waits.
 */
package net.obvolio.familytracker.view.fragment

import android.view.View
import com.android.vending.billing.PlayStoreBillingService
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.app.enums.SubscriptionDuration
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.texts
import net.obvolio.familytracker.service.store.NativeStoreManager
import net.obvolio.familytracker.waitFor
import net.obvolio.familytracker.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SubscriptionFragmentTest {

    @Test
    fun thePaywallFromTheMapShowsTheDefaultOffersPlansWithTheStoresPricesAndABuyLeftInTheStoreStaysUnpaid() {
        val circle = onHosts { signedInUserWithCircle() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitFor(20_000) { activity.currentFragment is MainFragment })
        // The start connects to the store.
        assertTrue(onHosts { NativeStoreManager.initialize(activity) })

        activity.findViewById<View>(R.id.mapSubscriptionButtonParent).performClick()
        assertTrue(waitFor(20_000) { activity.currentFragment is SubscriptionFragment })
        val paywall = activity.currentFragment as SubscriptionFragment

        // One plan for each duration of the backend's default offer group, each with the store's price.
        val group = onHosts { OfferManager.getTargetDefaultOffersGroup() }
        // Pins the default group: a uid offset of 0 and the week, month and year durations in that
        // order. The plan keys are then compared to these durations as a set, so their order there
        // does not matter.
        assertEquals(0 to listOf(SubscriptionDuration.ONE_WEEK, SubscriptionDuration.ONE_MONTH, SubscriptionDuration.ONE_YEAR),
            group.uidOffset to group.durations)
        assertTrue(waitFor(20_000) { paywall._binding.subscriptionBottomRootView.isShown })
        assertEquals(group.durations.toSet(), paywall.subscriptionButtonsViewsMap.keys)
        // A dollar sign, one or more digits, a dot and exactly two digits, such as $4.99; matches
        // needs the whole text of one view to be the price.
        val price = Regex("""\$\d+\.\d\d""")
        paywall.subscriptionButtonsViewsMap.values.forEach { plan -> assertTrue(texts(plan).any { price.matches(it) }) }

        // The store has no purchase to give: the user leaves it and the circle stays unpaid.
        paywall._binding.subscribeButton.performClick()
        // The test waits for the flag that marks a subscribe press ending without a purchase, and
        // only then checks the circle.
        assertTrue(waitFor(20_000) { paywall.userPressedOnSubscriptionButtonWithOutSubscribed })
        assertFalse(onHosts { circle.isPremium() })
    }

    @Test
    fun withNoStoreThePaywallTellsTheUserInADialogThatCanBeClosed() {
        // Declaring the billing bind action unbindable makes binding to that service fail, so the
        // store connection cannot be made.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(PlayStoreBillingService.BIND_ACTION)
        onHosts { signedInUserWithCircle() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitFor(20_000) { activity.currentFragment is MainFragment })
        assertFalse(onHosts { NativeStoreManager.initialize(activity) })
        activity.findViewById<View>(R.id.mapSubscriptionButtonParent).performClick()

        val message = activity.getString(R.string.general_error_message)
        // The dialog is searched among all shown dialogs by its general error text; the one found
        // must also contain the close label.
        assertTrue(waitFor(20_000) { ShadowDialog.getShownDialogs().any { it.isShowing && message in texts(it.window!!.decorView) } })
        val dialog = ShadowDialog.getShownDialogs().first { it.isShowing && message in texts(it.window!!.decorView) }
        assertTrue(activity.getString(R.string.close) in texts(dialog.window!!.decorView))
    }
}
