/*
 * Updates the focused-user header for the selected circle. It shows the developer info icon when
 * developer options are on. For users other than the current one, it also sets the name and shows
 * or hides the ring and health-report lock views by the circle's premium status.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger

suspend fun MainFragment.updateRingLocks(userState: UserState) {
    // Without both a circle and a user, nothing in the header is changed.
    if (currentCircle == null || currentUser == null) return

    if (Preferences.isDeveloperOptionsEnabled())
        _binding.contentView.focusedUserLayout.moreUserInfoImageView.show()

    // For the current user, the name and lock views are left as they are.
    if (userState.userId == currentUser?.id) return

    _binding.contentView.focusedUserLayout.bottomSheetUserNameTextView.text = userState.userName

    // Any exception from the premium check or the view updates is logged and not rethrown.
    try {
        if (currentCircle!!.isPremium()) {
            _binding.contentView.focusedUserLayout.ringLockView.hide()
            _binding.contentView.focusedUserLayout.healthReportLockView.hide()
        } else {
            _binding.contentView.focusedUserLayout.ringLockView.show()
            _binding.contentView.focusedUserLayout.healthReportLockView.show()
        }
        Logger.debug("initialized ring device button")
    } catch (e: Exception) {
        Logger.error("Could not show ring member's device button, cause -> ", e)
    }
}
