/*
 * Supplies three onboarding tutorial pages to a pager, building a new
 * OnboardingTutorialViewFragment for each position and passing that position in its arguments
 * under KEY_FRAGMENT_INDEX.
 */
package net.obvolio.familytracker.view.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import net.obvolio.familytracker.view.fragment.OnboardingTutorialViewFragment

class OnboardingTutorialPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    companion object {
        const val KEY_FRAGMENT_INDEX = "keyFragmentIndex"
        const val TUTORIAL_PAGER_COUNT = 3
    }

    /**
     * Putting the index in arguments, not a constructor parameter, keeps it when the fragment is
     * recreated from saved state.
     */
    override fun getItem(position: Int): Fragment = OnboardingTutorialViewFragment().also {
        Bundle().apply {
            putInt(KEY_FRAGMENT_INDEX, position)
        }.also { args -> it.arguments = args }
    }

    override fun getCount() = TUTORIAL_PAGER_COUNT
}
