/*
 * Opens the create-or-join-circle screen with userHasSubscription set to true in its arguments.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R

internal class NotLinkedHasSubscriptionClickListener(private val fragment: SplashFragment) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        val bundle = Bundle().apply { putBoolean("userHasSubscription", true) }
        // The tap is ignored once the fragment is no longer added.
        if (fragment.isAdded)
            fragment.lifecycleScope.launch { fragment.launchFragment(R.id.createOrJoinCircleFragment, bundle) }
    }
}
