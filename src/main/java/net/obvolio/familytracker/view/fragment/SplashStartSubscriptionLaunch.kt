/*
 * Opens the subscription screen right away, with neither an added check nor a coroutine wrapped
 * around the navigation.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R

internal class SplashStartSubscriptionLaunch(
    private val fragment: SplashFragment
) : () -> Unit {

    override fun invoke() {
        fragment.launchFragment(R.id.subscriptionScreen)
    }
}
