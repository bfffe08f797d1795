/*
 * Deletes the current user's avatar, fetches the avatar for currentCircle and currentUser again,
 * and shows it plainly in userImageView and with a light black overlay in avatarImageView. It then
 * reports success or failure in a dialog. The progress dialog opened before the delete is hidden
 * in the finally block on every later path.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.extension.overlayWithLightBlack
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal suspend fun EditPersonalInfoFragment.removeUserImage() {
    // Returning here happens before any progress dialog is shown.
    val context = context ?: return
    DialogManager.showProgress(context, R.string.deleting)
    try {
        MediaManager.deleteUserAvatar()
        originalUserImageBitmap = MediaManager.getUserAvatar(currentCircle, currentUser, true)
        _binding.avatarImageView.setImageBitmap(originalUserImageBitmap.overlayWithLightBlack())
        _binding.userImageView.setImageBitmap(originalUserImageBitmap)
        // With no pending bitmap, saveUserInfo treats the image as unchanged.
        userImageBitmap = null

        // The fragment may have been detached while suspended, so the context is read again
        val successContext = this.context ?: return
        DialogManager.show(successContext, R.string.success_delete_user_image_message, R.string.close)
        updateRemoveImageView()
    } catch (e: Exception) {
        Logger.error("Couldn't delete the user's profile avatar. cause -> ", e)
        val errorContext = this.context ?: return
        DialogManager.show(errorContext, R.string.failed_delete_image, R.string.ok)
    } finally {
        DialogManager.hideProgress()
    }
}
