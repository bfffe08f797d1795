/*
 * Subclasses BottomSheetBehavior.BottomSheetCallback with empty onSlide and onStateChanged bodies,
 * so registering it leaves a sheet's slide offsets and state changes unhandled.
 */
package net.obvolio.familytracker.view.fragment

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetStateChangeListener : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(view: View, slideOffset: Float) {
        // Not used
    }

    override fun onStateChanged(view: View, newState: Int) {
        // Not used
    }
}
