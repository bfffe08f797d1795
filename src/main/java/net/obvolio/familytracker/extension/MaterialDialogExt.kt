/*
 * Strips MaterialDialog styling: removeBackground makes the window and root view transparent, and
 * removePadding zeroes the padding of the content scroll view.
 */
package net.obvolio.familytracker.extension

import android.graphics.drawable.ColorDrawable
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.main.DialogScrollView
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources

fun MaterialDialog.removeBackground() {
    window?.setBackgroundDrawable(
        ColorDrawable(Resources.getColor(R.color.transparent))
    )
    view.background = null
    view.setBackgroundColor(Resources.getColor(R.color.transparent))
}

fun MaterialDialog.removePadding() {
    val scrollView = view.contentLayout.findViewById<DialogScrollView>(
        R.id.md_scrollview_content
    )
    // findViewById returns null when no view with that id exists, and the padding change is then
    // skipped.
    scrollView?.setPadding(0, 0, 0, 0)
}
