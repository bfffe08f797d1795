/*
 * Moves the rewarding tutorial from its ADD_PLACE stage to DONE and logs the completion event; any
 * other last stage leaves both the saved stage and the log untouched.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.RewardingTutorialManager
import net.obvolio.familytracker.api.manager.RewardingTutorialStage
import net.obvolio.familytracker.service.FirebaseAppEventsManager

fun AddPlaceActivity.completeAddPlaceTutorial() {
    RewardingTutorialManager.lastStage.run {
        if (this != RewardingTutorialStage.DONE && this == RewardingTutorialStage.ADD_PLACE) {
            RewardingTutorialManager.saveCurrentStage(RewardingTutorialStage.DONE)
            FirebaseAppEventsManager.AppEvent.logTutorialCompleted()
        }
    }
}
