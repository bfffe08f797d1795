/*
 * Checks the edited circle name and saves it, then updates the picture, while a progress dialog is
 * shown. It stops early with no context, no connection, a blank name, or when neither the name nor
 * the image changed. Any exception is logged and reported in a general error dialog, and the
 * finally block hides progress on every exit, even early returns before it was shown.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal suspend fun EditCircleFragment.saveCircleChanges() {
    try {
        context.let {
            if (it == null)
                return

            if (DialogManager.showNoInternetConnection(it))
                return
        }

        val name = _binding!!.circleNameEditText.text.toString().trim()

        if (name.isBlank()) {
            _binding!!.circleNameLayout.error = getString(R.string.empty_name_error)
            return
        }

        // Example: an unchanged name and no new bitmap mean nothing to save, so only an info
        // dialog appears.
        if (name == circle!!.name && circleImageBitmap == null) {
            context.let { context ->
                if (context != null) {
                    DialogManager.show(
                        context, R.string.user_info_is_same, R.string.close
                    )
                }
            }
            return
        }

        context.let { context ->
            if (context == null)
                return

            DialogManager.showProgress(context, R.string.saving)
        }

        // Only a changed name calls updateCircle; the returned name is written back and the cursor
        // placed after its last character.
        if (name.isNotEmpty() && name != circle!!.name) {
            // update circle
            val circle = CircleManager.updateCircle(circle!!, name, circle!!.picture)

            // move cursor to end of name
            _binding!!.circleNameEditText.apply {
                setText(circle.name)
                setSelection(circle.name.length)
            }
        }
        updatePicture()

        context.let { context ->
            if (context == null)
                return

            DialogManager.show(context, R.string.success_update_circle_message, R.string.close)
            updateRemoveImageView()
        }

        _binding!!.circleNameEditText.clearFocus()
    } catch (e: Exception) {
        Logger.error(e)

        context.let { context ->
            if (context == null)
                return

            DialogManager.show(context, R.string.general_error_message, R.string.close)
        }
    } finally {
        DialogManager.hideProgress()
    }
}
