/*
 * Hides the progress dialog and navigates the given fragment to the onboarding profile screen; a
 * null fragment skips navigation.
 */
package net.obvolio.familytracker.api.manager

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import net.obvolio.familytracker.R
import net.obvolio.familytracker.view.DialogManager

fun UserManager.navigateToUserName(currentFragment: Fragment?) {
    DialogManager.hideProgress()
    currentFragment?.findNavController()?.navigate(R.id.onBoardingUserProfileFragment)
}
