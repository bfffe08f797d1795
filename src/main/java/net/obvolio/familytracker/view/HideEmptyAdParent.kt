/*
 * Detaches every child of the ad container, then hides it.
 */
package net.obvolio.familytracker.view

import android.widget.RelativeLayout
import net.obvolio.familytracker.extension.hide

internal fun hideEmptyAdParent(parentView: RelativeLayout) {
    parentView.removeAllViews()
    parentView.hide()
}
