/*
 * Deletes the circle's stored avatar behind a progress dialog, reloads the circle to show whatever
 * avatar it now has, and drops the pending edited image. Success or failure is reported in a
 * dialog, and the progress dialog is hidden in either case.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.extension.overlayWithLightBlack
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

// remove the image of the circle and show the reloaded circle avatar
internal suspend fun EditCircleFragment.removeCircleImage() {
    activity.let {
        if (it == null)
            return

        DialogManager.showProgress(it, R.string.deleting)

        try {
            circle!!.apply {
                // delete circle avatar
                MediaManager.deleteCircleAvatar(this@apply)

                // reload the circle after the avatar was deleted
                val reloadedCircle = CircleManager.getCircle(id)

                // Fetching from the reloaded circle rather than the one held before the deletion
                // keeps the shown avatar in line with the deletion.
                originalCircleImageBitmap = MediaManager.getCircleAvatar(reloadedCircle!!, true)
                _binding!!.layoutCircleAvatar.avatarImageView.setImageBitmap(originalCircleImageBitmap!!.overlayWithLightBlack())
            }

            // With no pending bitmap, a later save with an unchanged name is treated as having
            // nothing to change.
            circleImageBitmap = null

            activity?.let {act ->
                DialogManager.show(act, R.string.success_delete_circle_image_message, R.string.close)
                updateRemoveImageView()
            }

        } catch (e: Exception) {
            Logger.error("Couldn't delete the circle avatar. cause -> ", e)

            activity?.let { act ->
                DialogManager.show(act, R.string.failed_delete_image, R.string.ok)
            }
        } finally {
            DialogManager.hideProgress()
        }
    }
}
