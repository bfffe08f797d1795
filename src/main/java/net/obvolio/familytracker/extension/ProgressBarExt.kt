/*
 * Tints a progress bar's indeterminate drawable with a colour resource using SRC_IN.
 */
package net.obvolio.familytracker.extension

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.widget.ProgressBar
import net.obvolio.familytracker.app.resource.Resources

fun ProgressBar.tint(colorRes: Int) {
    val color = Resources.getColor(colorRes)

    // BlendModeColorFilter exists from API 29 (Q); older versions use the PorterDuff
    // setColorFilter overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        indeterminateDrawable.colorFilter = BlendModeColorFilter(
            color,
            BlendMode.SRC_IN
        )
    else
        indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
}
