/*
 * Handles a circle member's place-arrival switch toggles from the adapter: each attempt is first
 * logged as an analytics event, then the watch rule update is handed to WatchRulesManager, and its
 * Boolean result is returned to the adapter.
 */
package net.obvolio.familytracker.view.fragment

import com.google.android.material.switchmaterial.SwitchMaterial

import net.obvolio.familytracker.api.manager.WatchRulesManager
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.enums.WatchRuleEventType
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.view.adapter.PlacesCircleMemberWatchRulesAdapter

class PlacesEnterSwitchListener(private val fragment: QuickNotificationsSettingsFragment) : PlacesCircleMemberWatchRulesAdapter.OnItemArrivesAttemptToSwitchListener {
    override suspend fun onItemArrivesAttemptToSwitch(
        switch: SwitchMaterial,
        originalChecked: Boolean,
        place: Place
    ): Boolean {
        FirebaseAppEventsManager.AppEvent.logPlaceEnterNotificationsSettingsForMemberSwitchClicked()
        // Logging comes before this call, so a click is recorded even if the update fails or
        // throws. The !! on context throws unless the fragment is still attached, so this must run
        // while it is.
        return WatchRulesManager.updateStatusWatchRule(
            fragment.context!!,
            fragment.circleMember,
            originalChecked,
            place,
            WatchRuleEventType.PLACE_ENTER
        )
    }
}
