/*
 * Saves the name typed on the edit-profile screen and then runs updatePicture, showing a progress
 * dialog while the calls suspend. Input is checked first: a blank name marks the editor with an
 * error, and an unchanged name with no picked image only shows a dialog. Any exception is logged
 * and reported, and the finally block hides the progress dialog even on the early returns.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal suspend fun EditPersonalInfoFragment.saveUserInfo() {
    val context = context ?: return
    if (DialogManager.showNoInternetConnection(context)) return
    try {
        val fullName = _binding.userNameEditText.text.toString().trim()
        if (fullName.isBlank()) {
            _binding.userNameEditorView.error = getString(R.string.empty_name_error)
            return
        }

        // For example, an unchanged name with userImageBitmap null stops here, so no server call
        // is made.
        if (fullName == currentUser!!.fullName && userImageBitmap == null) {
            DialogManager.show(context, R.string.user_info_is_same, R.string.close)
            return
        }

        DialogManager.showProgress(context, R.string.saving)

        // An image-only change skips updateUser and goes straight to updatePicture.
        if (fullName.isNotEmpty() && fullName != currentUser!!.fullName) {
            UserManager.updateUser(
                Preferences.fcmToken,
                currentUser!!.picture,
                name = fullName
            )
            _binding.userNameTextView.text = currentUser!!.fullName
            _binding.userNameEditText.setText(currentUser!!.fullName)
        }
        updatePicture()

        // The fragment may have been detached while suspended, so the context is read again
        val successContext = this.context ?: return
        DialogManager.show(successContext, R.string.success_update_user_message, R.string.close)
        _binding.accountDetailRelative.performClick()
        updateRemoveImageView()
    } catch (e: Exception) {
        Logger.error(e)
        val errorContext = this.context ?: return
        DialogManager.show(errorContext, R.string.general_error_message, R.string.close)
    } finally {
        DialogManager.hideProgress()
    }
}
