/*
 * Exercises WatchRulesManager against the backend reached through onHosts, each test starting from
 * a newly signed-up user with a starting circle. The first test switches on a place-arrival rule,
 * deletes the local rows and fetches them again. The second sets a member-level low-battery rule
 * against the circle-level one. The third checks that a member's all-places switch covers a single
 * place.
 */
package net.obvolio.familytracker.api.manager

import com.google.android.gms.maps.model.LatLng
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.enums.PlaceIcon
import net.obvolio.familytracker.app.enums.WatchRuleEventType.LOW_BATTERY
import net.obvolio.familytracker.app.enums.WatchRuleEventType.PLACE_ENTER
import net.obvolio.familytracker.onHosts
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WatchRulesManagerTest {

    /**
     * The Robolectric application, passed to updateStatusWatchRule wherever it takes a Context.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun aPlaceArrivalAlertSwitchedOnIsKeptByTheBackendAndReadBack() = onHosts {
        val circle = signedInUserWithCircle()
        PlacesManager.createPlace(circle, "School", PlaceIcon.SCHOOL, LatLng(48.86, 2.34), "2 School Road", 200)
        val place = PlacesManager.getCirclePlacesImmediately(circle).single()

        // The switch was off before the tap
        assertTrue(WatchRulesManager.updateStatusWatchRule(context, false, place, PLACE_ENTER))
        // With the circle's stored rules deleted, the check below can only pass if getWatchRules
        // brings the rule back from the backend.
        with(AppDatabase.instance.watchRuleDao()) { delete(getByCircleIdImmediately(circle.id)) }
        WatchRulesManager.getWatchRules(circle)

        // Passes only if the rule read back carries the switched-on state for this place.
        assertTrue(WatchRulesManager.isPlaceNotificationEnabled(circle, place))
    }

    @Test
    fun aMembersOwnRuleWinsOverTheRuleForTheWholeCircle() = onHosts {
        val circle = signedInUserWithCircle()
        // The signed-up user's own membership in the starting circle; the !! assumes the circle
        // already lists them.
        val member = CircleMemberManager.getCircleMember(currentUser!!, circle)!!

        // Each switch hands on its value from before the tap: on for the circle, then off for the member
        WatchRulesManager.updateStatusWatchRule(context, false, null, LOW_BATTERY)
        // The member overload takes the member first; this rule is scoped to the one member, so
        // the circle-level rule set just before is left on.
        WatchRulesManager.updateStatusWatchRule(context, member, true, null, LOW_BATTERY)

        assertTrue(WatchRulesManager.isLowBatteryNotificationEnabled(circle))
        // For the same event type the member reads false while the circle reads true, because the
        // member's own rule is consulted in place of the circle's.
        assertFalse(WatchRulesManager.isLowBatteryNotificationEnabled(member))
    }

    @Test
    fun aMembersAllPlacesSwitchCoversEachPlace() = onHosts {
        val circle = signedInUserWithCircle()
        val member = CircleMemberManager.getCircleMember(currentUser!!, circle)!!
        PlacesManager.createPlace(circle, "School", PlaceIcon.SCHOOL, LatLng(48.86, 2.34), "2 School Road", 200)
        val place = PlacesManager.getCirclePlacesImmediately(circle).single()

        // Only the master switch for all the circle's places is set on the member; no rule for the
        // single place is written.
        WatchRulesManager.setAllCirclePlacesMasterSwitchValueOnCircleMember(member, true)

        // So the place-enter check for this member and place is decided by the master switch
        // alone.
        assertTrue(WatchRulesManager.isPlaceEnterNotificationEnabled(member, place))
    }
}
