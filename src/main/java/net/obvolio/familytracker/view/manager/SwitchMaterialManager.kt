/*
 * Colours a SwitchMaterial's track and thumb from its current checked state and from the dark mode
 * setting. It covers four cases: checked or unchecked, in light or dark mode. Each colour is set
 * as an SRC_IN filter, which replaces the drawable's colour but keeps its alpha shape. The state
 * is read when the method is called, so call it again after isChecked changes or the old colours
 * remain.
 */
package net.obvolio.familytracker.view.manager

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import com.google.android.material.switchmaterial.SwitchMaterial
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources

object SwitchMaterialManager {

    fun updateSwitchColor(switchMaterial: SwitchMaterial) {
        // The theme is read once here, so both filters below follow the same mode.
        val isDarkMode = DarkModeManager.isDarkMode()

        if (switchMaterial.isChecked) {
            // Each branch builds the track filter, then nests the thumb filter inside it and
            // returns the two as a (track, thumb) pair, which is destructured here.
            val (trackColorFilter, thumbColorFilter) =
                if (isDarkMode) {
                    PorterDuffColorFilter(
                        Resources.getColor(R.color.dark_mode_switch_track_violet_color),
                        PorterDuff.Mode.SRC_IN
                    ).let { trackColorFilter ->
                        PorterDuffColorFilter(
                            Resources.getColor(R.color.violet_dark_mode_color),
                            PorterDuff.Mode.SRC_IN
                        ).let { Pair(trackColorFilter, it) }
                    }
                } else {
                    PorterDuffColorFilter(
                        Resources.getColor(R.color.switch_track_enable_color),
                        PorterDuff.Mode.SRC_IN
                    ).let { trackColorFilter ->
                        PorterDuffColorFilter(
                            Resources.getColor(R.color.switch_thumb_enable_color),
                            PorterDuff.Mode.SRC_IN
                        ).let { Pair(trackColorFilter, it) }
                    }
                }


            switchMaterial.trackDrawable.colorFilter = trackColorFilter
            switchMaterial.thumbDrawable.colorFilter = thumbColorFilter
        } else {
            // Only the unchecked track depends on dark mode; the unchecked thumb below uses the
            // same colour in both themes.
            val trackColorFilter =
                if (isDarkMode) PorterDuffColorFilter(
                    Resources.getColor(R.color.gray_dark1),
                    PorterDuff.Mode.SRC_IN
                ) else PorterDuffColorFilter(
                    Resources.getColor(R.color.switch_track_disable_color),
                    PorterDuff.Mode.SRC_IN
                )
            switchMaterial.trackDrawable.colorFilter = trackColorFilter

            switchMaterial.thumbDrawable.colorFilter = PorterDuffColorFilter(
                Resources.getColor(R.color.switch_thumb_disable_color),
                PorterDuff.Mode.SRC_IN
            )
        }
    }
}
