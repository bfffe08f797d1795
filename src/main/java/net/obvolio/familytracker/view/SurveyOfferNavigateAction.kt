/*
 * Enables the survey offer behind a progress dialog that is always hidden in finally. Exceptions
 * are only logged.
 */
package net.obvolio.familytracker.view

import androidx.navigation.fragment.findNavController
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.manager.OfferManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity

/**
 * Enables the survey offer and, on success, navigates to the subscription screen.
 */
class SurveyOfferNavigateAction(private val activity: MainActivity) {
    suspend fun execute() {
        try {
            DialogManager.showProgress(activity, R.string.sending)
            val result = OfferManager.enableSurveyOffer()
            // A false result, or having no current fragment, leaves the user where they are with
            // nothing shown.
            if (result) {
                activity.currentFragment?.findNavController()?.
                    navigate(R.id.subscriptionScreen)
            }
        } catch (e: Exception) {
            Logger.error(e)
        } finally {
            DialogManager.hideProgress()
        }
    }
}
