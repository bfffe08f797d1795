/*
 * Builds the two update-age actions for the fragment and opens the thirteen-years-old consent
 * dialog. The consent action's lambda is passed first and the dismiss action's lambda second.
 */
package net.obvolio.familytracker

import net.obvolio.familytracker.view.DialogManager
import tracker.app.util.logging.Logger

class UpdateAgeDialogCoroutine(val fragment: PrivacySettingsFragment) {
    suspend operator fun invoke() {
        try {
            val negativeAction = UpdateAgeDismissAction(fragment)
            val positiveAction = UpdateAgeConsentAction(fragment)
            // the dialog switches to the main dispatcher itself
            DialogManager.showThirteenYearsOldConsentDialog(
                { positiveAction() },
                { negativeAction() }
            )
        } catch (e: Exception) {
            // Errors from building or showing the dialog are only logged.
            Logger.error("Error when showing the update age dialog in settings", e)
        }
    }
}
