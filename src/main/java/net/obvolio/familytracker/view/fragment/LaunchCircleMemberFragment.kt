/*
 * Navigates from the splash fragment to the circleMemberFragment destination.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R

fun launchCircleMemberFragment(fragment: SplashFragment) {
    fragment.launchFragment(R.id.circleMemberFragment)
}
