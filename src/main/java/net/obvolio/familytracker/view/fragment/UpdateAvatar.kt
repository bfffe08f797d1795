/*
 * Loads the focused user's avatar through MediaManager and shows it in the bottom sheet image
 * view, which is tagged with that user's id.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.util.Logger

suspend fun MainFragment.updateAvatar(userState: UserState) {
    // Int.MIN_VALUE requests the avatar at its original size
    val userAvatar = MediaManager.getUserAvatar(userState, desiredWidth = Int.MIN_VALUE, desiredHeight = Int.MIN_VALUE)
    // The tag ties the shown bitmap to the user it was loaded for.
    _binding.contentView.focusedUserLayout.bottomSheetUserAvatarImageView.tag = userState.userId
    _binding.contentView.focusedUserLayout.bottomSheetUserAvatarImageView.setImageBitmap(userAvatar)
    Logger.debug("initialized user's image")
}
