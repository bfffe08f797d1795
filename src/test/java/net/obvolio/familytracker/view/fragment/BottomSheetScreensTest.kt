/*
 * Robolectric tests that start the main screen for a user who is signed in and already has a
 * circle, then walk into settings, circle management, circle creation, the chat list and the
 * health entry sheet. Each test first calls mainScreen, which prepares the account on the hosts
 * through onHosts before MainActivity starts, so the activity finds a signed-in user when it
 * launches. Screens are reached with the open and tap helpers, and results are checked with
 * waitFor polls, because fragment changes and host calls finish asynchronously.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.time.Duration
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.open
import net.obvolio.familytracker.startMainActivity
import net.obvolio.familytracker.tap
import net.obvolio.familytracker.waitFor
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.view.DialogManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import net.obvolio.familytracker.NewProcessRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Screens that hold a bottom sheet (the photo sheet, gallery_bottom_sheet; the health entry sheet), opened from the main screen. */
@RunWith(NewProcessRunner::class)
class BottomSheetScreensTest {

    @Test
    fun accountSettingsOpenFromSettingsAndLeadToPrivacySettings() {
        val activity = mainScreen()
        // Setting selectedItemId switches tabs the way a tap on the bottom bar would, which moves
        // the main screen to settings.
        activity.binding.bottomNavigationBar.selectedItemId = R.id.bottomBarSettings
        activity.open<SettingsFragment>(0)

        // Each open call starts from the screen reached by the one before, so this order follows
        // the settings hierarchy: account settings first, then privacy settings inside it.
        activity.open<EditPersonalInfoFragment>(R.id.accountSettingsParentView)
        activity.open<PrivacySettingsFragment>(R.id.privacySettingsView)
    }

    @Test
    fun theCircleOpensForEditingFromCircleManagement() {
        val activity = mainScreen()
        activity.binding.bottomNavigationBar.selectedItemId = R.id.bottomBarSettings
        activity.open<SettingsFragment>(0)

        activity.open<CircleManagementFragment>(R.id.circlesManagementParentView)
        activity.open<EditCircleFragment>(R.id.circleInfoParentView)
    }

    @Test
    fun aSecondCircleIsCreatedFromItsScreen() {
        val activity = mainScreen()
        // Where the main screen's create-circle entry leads (CreateCircleClickHandler).
        activity.currentFragment!!.findNavController().navigate(R.id.createCircleFragment)
        assertTrue(waitFor { activity.currentFragment is CreateCircleFragment })
        // The photo sheet stays hidden until the picture is tapped.
        val sheet = activity.currentFragment!!.requireView().findViewById<View>(R.id.bottomSheet)
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(sheet).state)

        // The name is written straight into the EditText before next is tapped. The assertion
        // below then polls the hosts' circle list until a circle named Cousins appears, so a
        // circle saved under any other name fails it.
        activity.currentFragment!!.requireView().findViewById<EditText>(R.id.circleNameEditText).setText("Cousins")
        activity.tap(R.id.nextTextViewParent)

        assertTrue(waitFor { onHosts { CircleManager.getAllCirclesImmediately() }.any { it.name == "Cousins" } })
    }

    @Test
    fun theCircleChatOpensFromTheChatList() {
        val activity = mainScreen()
        val circle = checkNotNull(currentCircle)
        // enterGroup is called directly with the current circle's id and isOneToOneGroup false.
        // That picks the circle's group chat rather than a one-to-one one, without finding and
        // clicking a row in the list.
        activity.open<GroupListFragment>(R.id.chatButton).enterGroup(circle.id, isOneToOneGroup = false)

        assertTrue(waitFor { activity.currentFragment is ChatFragment })
    }

    @Test
    fun theHealthEntrySheetSavesTheValueOfItsOnlyPicker() {
        val activity = mainScreen()
        var saved: Double? = null
        // The sheet is shown for the STEPS data type, and its callback keeps only the first of the
        // three values it receives.
        DialogManager.showHealthEnteringDataBottomSheetDialog(activity, null, false, HealthDataType.STEPS) { value, _, _ -> saved = value }
        // Idling the main looper for 700 ms lets the dialog finish showing before its save button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.saveButton).performClick()

        // No picker value is changed before saving, so 5000.0 is the value the picker starts with
        // and hands to the callback.
        assertEquals(5000.0, saved)
    }

    /**
     * The signed-in user with a circle is created on the hosts before MainActivity starts, so the
     * launch sees that account.
     */
    private fun mainScreen(): MainActivity {
        onHosts { signedInUserWithCircle() }
        return startMainActivity()
    }

}
