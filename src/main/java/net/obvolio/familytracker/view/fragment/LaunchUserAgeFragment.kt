/*
 * Asks the splash fragment to launch the userAgeFragment destination id.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R

internal fun launchUserAgeFragment(fragment: SplashFragment) {
    fragment.launchFragment(R.id.userAgeFragment)
}
