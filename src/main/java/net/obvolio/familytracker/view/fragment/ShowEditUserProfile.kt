/*
 * Fills the edit-profile screen with the given user's avatar and name, with the cursor after the
 * name's last character. The bitmap stays local, leaving the fragment's userImageBitmap unchanged,
 * and any failure is only logged.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.util.Logger

internal suspend fun EditPersonalInfoFragment.showEditUserProfile(currentUser: User) {
    try {
        val userImageBitmap = MediaManager.getUserAvatar(currentCircle, currentUser)
        _binding.avatarImageView.setImageBitmap(userImageBitmap)
        _binding.userNameEditText.setText(currentUser.fullName)
        _binding.userNameEditText.setSelection(currentUser.fullName.length)
    } catch (e: Exception) {
        Logger.error(e)
    }
}
