/*
 * Asks the splash fragment to launch the permisionsFragment destination id.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R

internal fun launchPermissionsFragment(fragment: SplashFragment) {
    fragment.launchFragment(R.id.permisionsFragment)
}
