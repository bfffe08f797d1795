/*
 * Hides the intro's dialog view, then navigates the activity to the create-or-join circle
 * fragment.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.R

internal class CreateOrJoinCircleNavigationAction(private val activity: IntroActivity) {
    suspend fun run() {
        activity.hideDialogView()

        activity.launchFragment(R.id.createOrJoinCircleFragment)
    }
}
