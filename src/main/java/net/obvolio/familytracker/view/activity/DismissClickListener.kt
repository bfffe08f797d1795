/*
 * Click handler for the dismiss text in the post-save dialog. It logs an analytics event, closes
 * the dialog, then finishes the add-place activity.
 */
package net.obvolio.familytracker.view.activity

import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog

import net.obvolio.familytracker.service.FirebaseAppEventsManager

class DismissClickListener(
    private val dialog: MaterialDialog,
    private val activity: AddPlaceActivity
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        FirebaseAppEventsManager.AppEvent.logAfterSavePlaceContinueButtonClicked()
        dialog.dismiss()
        activity.finish()
    }
}
