/*
 * Sends IntroActivity to the circle definition destination through launchFragment.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.R

internal fun IntroActivity.openCreateNewCircleFragment() {
    launchFragment(R.id.circleDefinitionFragment)
}
