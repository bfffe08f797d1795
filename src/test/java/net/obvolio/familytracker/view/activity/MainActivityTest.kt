/*
 * Exercises MainActivity for a signed-in user with a circle: bottom-bar tabs, the help screen's
 * back button, a low-battery alert saved at the backend and read after a restart, rate pop-up
 * timing, and the rows of the notification tones screen. Each test seeds the user inside onHosts,
 * starts the activity with startMainActivity, and polls with waitFor for the expected fragment or
 * state. A restart is a second startMainActivity call that reads what the first instance left in
 * preferences and at the backend.
 */
package net.obvolio.familytracker.view.activity

import android.os.SystemClock
import android.provider.Settings
import android.view.View
import com.google.android.material.switchmaterial.SwitchMaterial
import java.util.concurrent.TimeUnit
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.WatchRulesApiClient
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.app.enums.WatchRuleEventType.LOW_BATTERY
import net.obvolio.familytracker.app.manager.NotificationsManager.NotificationChannel
import net.obvolio.familytracker.app.manager.TimeData
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.open
import net.obvolio.familytracker.startMainActivity
import net.obvolio.familytracker.waitFor
import net.obvolio.familytracker.view.fragment.HelpFragment
import net.obvolio.familytracker.view.customview.WaitableSwitchView
import net.obvolio.familytracker.view.fragment.AppSettingsFragment
import net.obvolio.familytracker.view.fragment.MainFragment
import net.obvolio.familytracker.view.fragment.ManageCircleNotificationsFragment
import net.obvolio.familytracker.view.fragment.NotificationsTonesFragment
import net.obvolio.familytracker.view.fragment.PlacesFragment
import net.obvolio.familytracker.view.fragment.SettingsFragment
import net.obvolio.familytracker.view.fragment.TravelHistoryMainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import net.obvolio.familytracker.NewProcessRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(NewProcessRunner::class)
class MainActivityTest {

    @Test
    fun aSignedInUserWithACircleSeesTheMapTabAndEachTabOpensItsScreen() {
        onHosts { signedInUserWithCircle() }

        val activity = startMainActivity()
        val bar = activity.binding.bottomNavigationBar

        assertEquals(View.VISIBLE, bar.visibility)
        // Without any tap, the map tab is the one selected.
        assertEquals(R.id.bottomBarHome, bar.selectedItemId)

        // The list ends on the home tab, so the loop also checks the way back to the map after
        // visiting the other tabs.
        for ((tab, screen) in listOf(
            R.id.bottomBarPlaces to PlacesFragment::class.java,
            R.id.bottomBarHistory to TravelHistoryMainFragment::class.java,
            R.id.bottomBarSettings to SettingsFragment::class.java,
            R.id.bottomBarHome to MainFragment::class.java,
        )) {
            bar.selectedItemId = tab
            // The screen's simple name is the failure message, which tells which tab did not open
            // its screen.
            assertTrue(screen.simpleName, waitFor { screen.isInstance(activity.currentFragment) })
        }
    }

    @Test
    fun helpsBackButtonGoesBackOneScreenToSettings() {
        onHosts { signedInUserWithCircle() }

        val activity = startMainActivity()
        activity.binding.bottomNavigationBar.selectedItemId = R.id.bottomBarSettings
        assertTrue(waitFor { activity.currentFragment is SettingsFragment })

        activity.findViewById<View>(R.id.helpParentView).performClick()
        assertTrue(waitFor { activity.currentFragment is HelpFragment })
        activity.currentFragment!!.requireView().findViewById<View>(R.id.backButton).performClick()

        assertTrue(waitFor { activity.currentFragment is SettingsFragment })
        // Back from help only pops one screen; the activity is not finishing.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun anAlertTurnedOnIsOnAtTheBackendAndStillOnAfterARestart() {
        val circle = onHosts { signedInUserWithCircle() }

        val lowBatterySwitch = startMainActivity().openAlerts()
        // The alert starts off for a fresh circle, so the click below turns it on.
        assertFalse(lowBatterySwitch.isChecked)
        lowBatterySwitch.performClick()
        // Waits for a LOW_BATTERY rule with no watched user and notifications enabled in the
        // backend's list for the circle.
        assertTrue(waitFor {
            onHosts { WatchRulesApiClient.getWatchRules(circle) }
                .any { it.eventType == LOW_BATTERY && it.watchedUserId == null && it.isNotificationsEnabled }
        })

        // A restart reloads the rules from the backend, then the screen reads them again.
        val restarted = startMainActivity()
        // The returned rules are not used; only the call runs before the restarted screen is read.
        onHosts { WatchRulesApiClient.getWatchRules(circle) }
        assertTrue(restarted.openAlerts().isChecked)
    }

    @Test
    fun theRatePopupShowsOnceTheConfiguredDaysSinceSignUpHavePassedAndNotRightAfterClosing() {
        onHosts { signedInUserWithCircle() }
        startMainActivity()
        // No rate pop-up right after sign-up.
        assertEquals(0, ratePopups().size)

        // The app's clock moves 21 days on; the pop-up is due 20 days after sign-up by default.
        val now = TimelineManager.getDate()!!.time
        // The offset is taken from the app's own clock, TimelineManager.getDate, not from the
        // system clock; 21 days gives one day of margin over the default.
        val later = now + TimeUnit.DAYS.toMillis(21)
        Preferences.timeData = TimeData(SystemClock.elapsedRealtime(), later, later)
        startMainActivity()
        // getShownDialogs accumulates every dialog shown in the test, so this count is cumulative
        // across activity starts.
        assertTrue(waitFor { ratePopups().size == 1 })
        // The pop-up is dismissed with its close image, which is what starts the waiting period
        // for a dismissed pop-up.
        ratePopups().single().findViewById<View>(R.id.closeImageView).performClick()

        // Closed just now: it waits the days set for a dismissed pop-up.
        startMainActivity()
        // Still one means no new rate pop-up was shown by this start; the earlier one stays in the
        // list.
        assertEquals(1, ratePopups().size)
    }

    @Test
    fun theTonesScreenOpensFromAppSettingsAndEachRowOpensItsChannelSoundSettings() {
        onHosts { signedInUserWithCircle() }
        val activity = startMainActivity()
        activity.binding.bottomNavigationBar.selectedItemId = R.id.bottomBarSettings
        activity.open<SettingsFragment>(0)
        activity.open<AppSettingsFragment>(R.id.appSettingsParentView)
        val tones = activity.open<NotificationsTonesFragment>(R.id.notificationsTonesParentView).requireView()

        // Each row of the tones screen is paired with the notification channel whose system sound
        // settings it must open.
        for ((row, channel) in listOf(
            R.id.alertsToneParentView to NotificationChannel.HELP_ALERT,
            R.id.chatsToneParentView to NotificationChannel.IM_APP_MESSAGE,
            R.id.otherTonesParentView to NotificationChannel.DEFAULT,
        )) {
            tones.findViewById<View>(row).performClick()
            // nextStartedActivity removes the intent it returns, so each pass reads the intent
            // started by its own click.
            val settings = shadowOf(activity).nextStartedActivity
            assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.action)
            // The channel is identified by the EXTRA_CHANNEL_ID string extra, compared to the
            // channel's id.
            assertEquals(channel.id, settings.getStringExtra(Settings.EXTRA_CHANNEL_ID))
        }
    }

    /** Opens the circle's alerts from the settings tab; returns the low battery switch once the screen has loaded. */
    private fun MainActivity.openAlerts(): SwitchMaterial {
        binding.bottomNavigationBar.selectedItemId = R.id.bottomBarSettings
        open<SettingsFragment>(0)
        val alerts = open<ManageCircleNotificationsFragment>(R.id.circleNotificationParentView).requireView()
        // A click listener on the low battery layout is taken as the sign that the screen has
        // finished loading.
        assertTrue(waitFor { alerts.findViewById<View>(R.id.lowBatteryLayout).hasOnClickListeners() })
        // isChecked is read from the material switch inside WaitableSwitchView, not from the
        // wrapper.
        return alerts.findViewById<WaitableSwitchView>(R.id.lowBatteryCircleSwitch).materialSwitch
    }

    /**
     * Rate pop-ups are told apart from other dialogs by holding a likeAppTextView view.
     */
    private fun ratePopups() = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.likeAppTextView) != null }

}
