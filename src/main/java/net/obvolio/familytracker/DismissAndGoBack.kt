/*
 * Dialog callback that dismisses the MaterialDialog and then sends a back press to the fragment's
 * activity, if there is one.
 */
package net.obvolio.familytracker

import com.afollestad.materialdialogs.MaterialDialog

class DismissAndGoBack(val fragment: PrivacySettingsFragment) : (MaterialDialog) -> Unit {

    override operator fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
        fragment.lifecycleActivity?.onBackPressed()
    }
}
