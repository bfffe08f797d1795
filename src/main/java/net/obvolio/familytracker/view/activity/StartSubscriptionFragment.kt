package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.R

/**
 * Keeps the destination id in one place for callers opening subscription.
 */
internal fun IntroActivity.startSubscriptionFragment() {
    launchFragment(R.id.subscriptionScreen)
}
