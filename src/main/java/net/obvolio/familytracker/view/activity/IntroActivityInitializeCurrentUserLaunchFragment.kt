/*
 * Hands the circle member fragment id to the activity's launchFragment.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.R

internal suspend fun IntroActivity.initializeCurrentUserLaunchFragment() {
    launchFragment(R.id.circleMemberFragment)
}
