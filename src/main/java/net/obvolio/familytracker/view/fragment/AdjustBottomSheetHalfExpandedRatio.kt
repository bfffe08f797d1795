/*
 * Recomputes the bottom sheet's half-expanded ratio from the hosting MainActivity, but only while
 * the sheet is currently half expanded.
 */
package net.obvolio.familytracker.view.fragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.obvolio.familytracker.view.activity.MainActivity

/**
 * Adjust bottom sheet half expanded ratio
 */
internal fun MainFragment.adjustBottomSheetHalfExpandedRatio() {
    if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HALF_EXPANDED) {
        // Leaves the ratio unchanged when the fragment has no activity attached.
        val activity = (activity as MainActivity?) ?: return
        bottomSheetBehavior.halfExpandedRatio =
            getBottomSheetHalfExpandedRatio(null, activity)
    }
}
