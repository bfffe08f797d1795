/*
 * One test that the circle drop-down on the main screen switches to a second circle and back. A
 * signed-in user with a circle is made on the hosts, and a second circle named Work is created,
 * its members are fetched and a freemium subscription is bought for it; then MainActivity starts.
 * For each circle in turn, the current-circle header is clicked, the drop-down row tagged with
 * that circle is found and clicked, and the test waits until both currentCircle and the header
 * text match it.
 */
package net.obvolio.familytracker.view.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.waitFor
import net.obvolio.familytracker.view.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainFragmentTest {

    @Test
    fun theCircleDropDownSwitchesCirclesBothWays() {
        val family = onHosts { signedInUserWithCircle() }
        // A second circle, made as the create circle screen does
        val work = onHosts { CircleManager.createCircle("Work") }
        onHosts { CircleMemberManager.getRemoteCircleMembers(work) }
        onHosts { SubscriptionManager.purchaseFreemiumSubscription(work) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(waitFor { activity.currentFragment is MainFragment })

        // Visiting work and then family covers one switch away and one switch back.
        for (circle in listOf(work, family)) {
            activity.findViewById<View>(R.id.currentCircleRelativeLayout).performClick()
            var item: View? = null
            assertTrue(waitFor {
                // Rows are matched by the Circle stored in their tag and compared by id, so any
                // view in the scroll view's tree that carries that circle counts.
                item = views(activity.findViewById(R.id.dropDownMenuScrollView)).firstOrNull { (it.tag as? Circle)?.id == circle.id }
                item != null
            })
            item!!.performClick()
            // The circle's name is the failure message, which shows which switch did not happen.
            assertTrue(circle.name, waitFor {
                currentCircle?.id == circle.id && activity.findViewById<TextView>(R.id.circleNameSelectedTextView).text == circle.name
            })
        }
    }

    /**
     * Returns the view and all of its descendants depth-first, with the view itself first; a view
     * that is not a group gives a one-item list.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

}
