package net.obvolio.familytracker.app.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.InAppReviewManager

object AppRatingManager {

    /**
     * Shows the in-app review flow over the activity in front. Without one, nothing is shown.
     */
    suspend fun launch(scenario: AppRatingLaunchScenario) {
        val activity = app.activeActivity ?: return
        Logger.debug("Launching app rating for scenario $scenario")
        withContext(Dispatchers.Main) {
            InAppReviewManager.showInAppReview(activity)
        }
    }
}
