/*
 * Shows the tutorial popup with a number taken from the last rewarding tutorial stage, or shows
 * nothing if there is no stage; a separate helper shows it for help-screen launches.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.RewardingTutorialManager
import net.obvolio.familytracker.view.DialogManager

internal class TutorialPopupShower(private val mainFragment: MainFragment) {

    operator fun invoke() {
        val lastRewardingStage = RewardingTutorialManager.getLastStage() ?: return
        // The mapping is reversed: rewarding number 1 gives 3, 2 gives 2, 3 gives 1, and any other
        // value gives 0.
        when (lastRewardingStage.rewardingNumber) {
            1 -> DialogManager.showTutorialPopup(mainFragment, 3)
            2 -> DialogManager.showTutorialPopup(mainFragment, 2)
            3 -> DialogManager.showTutorialPopup(mainFragment, 1)
            else -> DialogManager.showTutorialPopup(mainFragment, 0)
        }
    }
}

/**
 * Shows the tutorial when the map screen was opened from the tutorial entry of the help screen.
 */
internal fun showTutorial(tutorialType: String?, fragment: MainFragment) {
    if (tutorialType == HelpFragment.FROM_TUTORIAL) DialogManager.showTutorialPopup(fragment)
}
