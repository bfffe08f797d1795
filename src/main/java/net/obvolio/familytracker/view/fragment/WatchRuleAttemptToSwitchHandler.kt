/*
 * Handles a toggle of one of the circle-wide notification switches. It logs an analytics event for
 * the matching switch, asks WatchRulesManager to update the rule for this event type, then passes
 * the result to the member adapter and, in dark mode, to the switch colours. The Boolean it
 * returns goes back to the caller.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Context
import com.google.android.material.switchmaterial.SwitchMaterial
import net.obvolio.familytracker.api.manager.WatchRulesManager
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.enums.WatchRuleEventType
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.adapter.CircleMemberWatchRuleAdapter
import net.obvolio.familytracker.view.customview.WaitableSwitchView

/**
 * Updates a watch rule for all members of this circle when the circle switch is toggled.
 */
internal class WatchRuleAttemptToSwitchHandler(
    private val switchView: WaitableSwitchView,
    private val fragment: ManageCircleNotificationsFragment,
    private val watchRuleEventType: WatchRuleEventType,
    private val watchRuleAdapter: CircleMemberWatchRuleAdapter
) : suspend (SwitchMaterial, Boolean) -> Boolean {

    override suspend fun invoke(compoundButton: SwitchMaterial, isChecked: Boolean): Boolean {
        try {
            // Firebase app events logging
            when (switchView) {
                // The switch is matched against the binding's three switches, and one that matches
                // none of them logs no event.
                fragment._binding.lowBatteryCircleSwitch ->
                    AppEvent.logLowBatteryNotificationsSettingsForAllCircleMembersSwitchClicked()
                fragment._binding.checkInCircleSwitch ->
                    AppEvent.logCheckInNotificationsSettingsForAllCircleMembersSwitchClicked()
                fragment._binding.topSpeedCircleSwitch ->
                    AppEvent.logTopSpeedNotificationsSettingsForAllCircleMembersSwitchClicked()
            }

            // A detached fragment falls back to the application context, so the update still runs.
            val context: Context = fragment.context ?: app
            val isSuccess = WatchRulesManager.updateStatusWatchRule(
                context, isChecked, null, watchRuleEventType
            )
            // The result becomes the adapter's flag, and notifyDataSetChanged rebinds every row so
            // that each member row reads the new value.
            watchRuleAdapter.isEnabledWatchRule = isSuccess
            watchRuleAdapter.notifyDataSetChanged()
            if (fragment.isDarkMode) {
                switchView.updateSwitchColorBlueStyleForDarkMode(isSuccess)
            }
            return isSuccess
        } catch (e: Exception) {
            Logger.error(e)
            // On failure the requested isChecked is returned, and the adapter and colours are left
            // as they were.
            return isChecked
        }
    }

}
