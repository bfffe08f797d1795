/*
 * Shows an xtooltip tooltip below an anchor view and returns it so the caller can later pass it to
 * hide. Under right-to-left layouts the horizontal offset is shifted before the builder receives
 * it. The tooltip uses no overlay, and by default it closes on any touch without consuming that
 * touch.
 */
package net.obvolio.familytracker.view.manager

import android.app.Activity
import android.view.View
import androidx.annotation.StyleRes
import it.sephiroth.android.library.xtooltip.ClosePolicy
import it.sephiroth.android.library.xtooltip.Tooltip
import net.obvolio.familytracker.R
import net.obvolio.familytracker.util.DisplayUtils

object TooltipManager {

    fun show(
        activity: Activity,
        anchorView: View,
        text: String,
        maxWidth: Int,
        xOff: Int = 0,
        yOff: Int = 0,
        @StyleRes style: Int = R.style.ToolTipAltStyle,
        arrow: Boolean = true,
        closePolicy: ClosePolicy = ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME,
        floatingAnimation: Tooltip.Animation = Tooltip.Animation.DEFAULT
    ): Tooltip {

        // RTL example: screen width 1080, xOff 0, maxWidth 400 gives -540 + 0 + 100 = -440 px.
        // Left-to-right layouts use xOff unchanged.
        val xOffFinal = if (LanguageManager.isRightToLeft()) {
            -(DisplayUtils.getRealScreenSize(activity).width / 2) + xOff + (maxWidth / 4)
        } else {
            xOff
        }

        // The builder gets the adjusted offset, and show places the tooltip at BOTTOM of the same
        // anchor.
        return Tooltip.Builder(activity)
            .anchor(anchorView, xOffFinal, yOff, false)
            .text(text)
            .styleId(style)
            .maxWidth(maxWidth)
            .arrow(arrow)
            .floatingAnimation(floatingAnimation)
            .closePolicy(closePolicy)
            .showDuration(0)
            .overlay(false)
            .create()
            .apply { show(anchorView, Tooltip.Gravity.BOTTOM, false) }
    }

    fun hide(tooltip: Tooltip) = tooltip.dismiss()
}
