/*
 * Runs as a suspending step: it shows a progress dialog, waits for OfferManager to report whether
 * the survey offer was enabled, and then shows a dialog based on that boolean. The progress dialog
 * is hidden in the finally block, so it closes on success, on a false result and after a logged
 * error.
 */
package net.obvolio.familytracker.view

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity
import androidx.navigation.fragment.findNavController

/** Enables the survey offer; on success offers it before deleting the account, otherwise shows the delete account dialog */
class EnableSurveyOfferWithDeleteAccountAction(
    private val activity: MainActivity
) {
    suspend fun execute() {
        try {
            DialogManager.showProgress(activity, R.string.sending)
            val result = OfferManager.enableSurveyOffer()
            if (result) {
                // Each button dismisses this dialog before it acts. The positive one navigates
                // from the activity's current fragment and does nothing if there is none.
                DialogManager.show(activity, null,
                    contentResId = R.string.giving_offer_delete_account,
                    positiveButtonTextResId = R.string.give_me_offer,
                    positiveButtonAction = {
                        it.dismiss()
                        activity.currentFragment?.findNavController()
                            ?.navigate(R.id.subscriptionScreen)
                    },
                    negativeButtonTextResId = R.string.delete_account,
                    negativeButtonAction = {
                        it.dismiss()
                        DialogManager.showDeleteAccountDialog(activity)
                    }
                )
            } else {
                DialogManager.showDeleteAccountDialog(activity)
            }
        } catch (e: Exception) {
            // Any exception from the offer call or from showing dialogs is only logged, so no
            // delete dialog appears on that path.
            Logger.error(e)
        } finally {
            DialogManager.hideProgress()
        }
    }
}
