/*
 * Sends IntroActivity to the onboarding destination through launchFragment.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.R

internal fun IntroActivity.openTutorialFragment() {
    launchFragment(R.id.onboardingFragment)
}
