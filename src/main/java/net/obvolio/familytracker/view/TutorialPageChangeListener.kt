/*
 * Keeps the tutorial pager's indicator, a shared current-index holder and the arrow and done
 * controls in step with the selected page. The IntRef is supplied by the creator, so writing into
 * it lets that owner read the current page later. Page 0 hides the left arrow, page 4 is handled
 * as the final page, and every other position shows both arrows.
 */
package net.obvolio.familytracker.view

import androidx.viewpager2.widget.ViewPager2

import kotlin.jvm.internal.Ref

import net.obvolio.familytracker.databinding.TutorialPagingLayoutBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.view.adapter.TutorialPagerAdapter

class TutorialPageChangeListener(
    val tutorialPagerAdapter: TutorialPagerAdapter,
    val tutorialPagerCurrentItemIndex: Ref.IntRef,
    val binding: TutorialPagingLayoutBinding
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        binding.pageIndicatorView.setSelected(position)
        // Writes into the shared holder so the owner sees the new page without asking the pager.
        tutorialPagerCurrentItemIndex.element = position
        when (position) {
            0 -> {
                binding.arrowLeftTutorialAnimationView.hide()
                binding.arrowRightTutorialAnimationView.show()
                binding.doneTextView.hide()
            }
            // Logs the last-screen event each time page 4 is selected, including when the user
            // returns to it.
            4 -> {
                binding.arrowLeftTutorialAnimationView.show()
                binding.arrowRightTutorialAnimationView.hide()
                FirebaseAppEventsManager.AppEvent.logLastScreenOfTutorialShowed()
                binding.doneTextView.show()
            }
            else -> {
                binding.arrowLeftTutorialAnimationView.show()
                binding.arrowRightTutorialAnimationView.show()
                binding.doneTextView.hide()
            }
        }
    }
}
