/*
 * Refills the circle members list from the current circle states and opens the bottom sheet at its
 * half-expanded position.
 */
package net.obvolio.familytracker.view.fragment

import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.view.activity.MainActivity

internal fun MainFragment.showStartingBottomSheetState() =
    lifecycleScope.launch(Dispatchers.Main) {
        // Ends without changes when the fragment has no activity.
        val context = activity as MainActivity? ?: return@launch
        circleMembersStatesAdapter.usersStates = circleUsersStates.value ?: ArrayList()
        circleMembersStatesAdapter.notifyDataSetChanged()
        // Records when the list was last refreshed; this stays null if the timeline has no date.
        lastTimeCircleMembersStatesAdapterNotifyDataSetChanged = TimelineManager.getDate()?.time
        // Setting the ratio before switching state makes the half-expanded position use the fresh
        // value.
        bottomSheetBehavior.setHalfExpandedRatio(
            getBottomSheetHalfExpandedRatio(
                null, context
            )
        )
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
    }
