/*
 * Sends IntroActivity to the subscription screen through launchFragment.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.R

internal fun IntroActivity.openSubscriptionFragment() {
    launchFragment(R.id.subscriptionScreen)
}
