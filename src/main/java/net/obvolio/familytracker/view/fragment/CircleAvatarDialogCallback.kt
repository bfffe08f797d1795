/*
 * Closes the MaterialDialog it is given, then triggers a click on the fragment's
 * nextTextViewParent view, reusing that view's own click handler.
 */
package net.obvolio.familytracker.view.fragment

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familytracker.R

internal class CircleAvatarDialogCallback(private val fragment: CreateCircleFragment) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        // Dismissing first closes the dialog before that click handler runs.
        dialog.dismiss()
        // Continue as if the user pressed the next button
        fragment.parentView.findViewById<View>(R.id.nextTextViewParent).performClick()
    }
}
