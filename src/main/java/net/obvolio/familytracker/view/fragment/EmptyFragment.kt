/*
 * Fragment whose view is just the inflated empty layout; it inflates with its own layoutInflater
 * and never attaches to the given container.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import net.obvolio.familytracker.databinding.FragmentEmptyBinding

class EmptyFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return FragmentEmptyBinding.inflate(layoutInflater).root
    }
}
