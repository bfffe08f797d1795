/*
 * Sends IntroActivity to the login destination through launchFragment.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.R

internal fun IntroActivity.openLoginFragment() {
    launchFragment(R.id.loginFragment)
}
