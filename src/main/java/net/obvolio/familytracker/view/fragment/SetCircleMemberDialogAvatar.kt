/*
 * Fetches the user's avatar for the current circle through MediaManager, suspending until it
 * returns. It then sets the avatar on a selectable emergency-user row's image view.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.databinding.ListItemSelectableEmergencyUserBinding

internal suspend fun setCircleMemberDialogAvatar(binding: ListItemSelectableEmergencyUserBinding, user: User) {
    binding.selectableUserImageView.setImageBitmap(MediaManager.getUserAvatar(currentCircle, user))
}
