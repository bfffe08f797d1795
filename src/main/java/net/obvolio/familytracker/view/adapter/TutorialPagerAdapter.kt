/*
 * Supplies a fixed count of tutorial pages. Each page is a new fragment told its own index through
 * its arguments, and the last fragment made for each position is kept so callers can reach it.
 */
package net.obvolio.familytracker.view.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import net.obvolio.familytracker.view.fragment.TutorialViewFragment

class TutorialPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private val fragments = HashMap<Int, Fragment>()

    companion object {
        const val KEY_FRAGMENT_INDEX = "key_fragmentIndex"
        const val TUTORIAL_PAGER_COUNT = 5
    }

    override fun getItemCount(): Int {
        return TUTORIAL_PAGER_COUNT
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = TutorialViewFragment()
        val bundle = Bundle()
        bundle.putInt(KEY_FRAGMENT_INDEX, position)
        fragment.arguments = bundle
        // Replaces any earlier fragment stored for this position; getFragment returns null for
        // positions not yet created.
        fragments[position] = fragment
        return fragment
    }

    fun getFragment(position: Int): Fragment? {
        return fragments[position]
    }
}
