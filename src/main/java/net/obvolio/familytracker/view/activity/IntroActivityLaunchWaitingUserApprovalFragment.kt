/*
 * Opens the waiting-approval fragment through IntroActivity's launchFragment using its navigation
 * id.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.R

internal fun IntroActivity.launchWaitingUserApprovalFragment() =
    launchFragment(R.id.waitingUserApprovalFragment)
