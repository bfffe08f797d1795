/*
 * Asks the splash fragment to launch the waitingUserApprovalFragment destination id.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R

internal fun launchWaitingUserApprovalFragment(fragment: SplashFragment) {
    fragment.launchFragment(R.id.waitingUserApprovalFragment)
}
