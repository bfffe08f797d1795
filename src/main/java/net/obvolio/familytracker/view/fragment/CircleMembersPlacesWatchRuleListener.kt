/*
 * Decides whether a place's notification switch may flip for all circle members, and applies it
 * through enter and exit watch rules. The returned Boolean is the state the adapter should show. A
 * fragment-wide placeStateSwitching flag rejects overlapping toggles, and freemium circles are
 * capped at two enabled places.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.PlacesManager
import net.obvolio.familytracker.api.manager.WatchRulesManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.app.enums.WatchRuleEventType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.adapter.PlacesWatchRuleAdapter
import net.obvolio.familytracker.view.manager.SnackBarManager

internal class CircleMembersPlacesWatchRuleListener(private val fragment: PlacesFragment, private val scope: CoroutineScope) :
    PlacesWatchRuleAdapter.OnItemPlaceAttemptToSwitchListener {

    /**
     * Early exits and exceptions return originalChecked, leaving the switch as it was; otherwise
     * the result is true only if both rule updates succeed.
     */
    override suspend fun onItemPlaceAttemptToSwitch(originalChecked: Boolean, place: Place): Boolean {
        return try {
            // Another toggle is still suspended in the rule updates below, so this one is refused.
            if (fragment.placeStateSwitching)
                return originalChecked
            //  without a current circle the switch keeps its original state
            if (currentCircle == null) {
                return originalChecked
            }

            // Only enabling is limited. Example: a freemium circle with two places already enabled
            // gets a snackbar instead of a third.
            if (originalChecked.not()
                && currentCircle!!.isOnlyFreemium()
            ) {
                // A null place list from PlacesManager counts as zero enabled places.
                val enabledPlacesSize =
                    PlacesManager.getCurrentCirclePlacesImmediately()
                        ?.filter { WatchRulesManager.isPlaceNotificationEnabled(currentCircle!!, it) }?.size ?: 0
                if (enabledPlacesSize >= 2) {
                    SnackBarManager.showSnackBar(
                        text = Resources.getString(R.string.can_not_enable_more_place_in_freemium_circle_message),
                        activity = fragment.activity ?: return originalChecked,
                        backgroundColorResourceId = R.color.enable_more_place_snake_bar_background_color,
                        textColorResId = R.color.enable_more_place_snake_bar_text_color,
                        clickOnSnakeBarAction = {
                            scope.launch { OneFeatureSubscriptionFragment.startPlacesSubscriptionScreen(fragment) }
                        }
                    )
                    return originalChecked
                }
            }

            // Set before the suspending updates so taps during them hit the check above; it is
            // cleared on success and on exception.
            fragment.placeStateSwitching = true

            FirebaseAppEventsManager.AppEvent.logPlaceNotificationsSettingsForAllCircleMembersSwitchClicked()
            // Both rules get the same originalChecked, so enter and exit change together;
            // context!! throws into the catch if detached.
            val enterSubmitted: Boolean =
                WatchRulesManager.updateStatusWatchRule(fragment.context!!, originalChecked, place, WatchRuleEventType.PLACE_ENTER)
            val exitSubmitted: Boolean =
                WatchRulesManager.updateStatusWatchRule(fragment.context!!, originalChecked, place, WatchRuleEventType.PLACE_EXIT)

            fragment.placeStateSwitching = false
            exitSubmitted and enterSubmitted
        } catch (e: Exception) {
            // Clearing the flag here keeps one failure from blocking every later toggle.
            fragment.placeStateSwitching = false
            Logger.error(e)
            originalChecked
        }
    }
}
