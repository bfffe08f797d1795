package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.RewardingTutorialManager
import net.obvolio.familytracker.api.manager.RewardingTutorialStage
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show

class MainFragment : BaseFragment(), OnBackPressedListener, CoroutineScope {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var _binding: FragmentMainBinding

    // Shows the tutorial button with the last stage's reward number while the tutorial is unfinished.
    fun updateTutorialButtonView() {
        launch {
            // A null last stage ends the coroutine before any view change, so the button keeps its
            // previous text and visibility.
            val stage = RewardingTutorialManager.lastStage ?: return@launch
            _binding.tutorialTextView.text = stage.rewardingNumber.toString()

            when(stage) {
                RewardingTutorialStage.CIRCLE_CREATED_WATCHED -> _binding.tutorialButtonParent.show()
                RewardingTutorialStage.CIRCLE_JOINED -> _binding.tutorialButtonParent.show()
                RewardingTutorialStage.INVITE_PEOPLE -> _binding.tutorialButtonParent.show()
                RewardingTutorialStage.ADD_PLACE -> _binding.tutorialButtonParent.show()
                RewardingTutorialStage.JOIN_CIRCLE -> _binding.tutorialButtonParent.show()
                // DONE and any stage not listed above hide the button, though the reward number is
                // still written.
                RewardingTutorialStage.DONE -> _binding.tutorialButtonParent.hide()
                else -> _binding.tutorialButtonParent.hide()
            }
        }
    }

}
