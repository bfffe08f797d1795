/*
 * Click handler for the update-age row that runs UpdateAgeDialogCoroutine in a coroutine launched
 * from the fragment.
 */
package net.obvolio.familytracker

import android.widget.RelativeLayout

import kotlinx.coroutines.launch

class UpdateAgeLayoutClick(val fragment: PrivacySettingsFragment) {

    operator fun invoke(layout: RelativeLayout) {
        fragment.launch {
            UpdateAgeDialogCoroutine(fragment)()
        }
    }

}
