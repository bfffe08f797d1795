/*
 * Crops the circle's pending image through a dialog, scales it to fit within 512x512 and shows it
 * with a light black overlay in the avatar view.
 */
package net.obvolio.familytracker.view.fragment

import com.bumptech.glide.Glide
import net.obvolio.familytracker.extension.overlayWithLightBlack
import net.obvolio.familytracker.extension.resizeRespectingAspectRatio
import net.obvolio.familytracker.view.DialogManager

internal suspend fun EditCircleFragment.cropCircleImage() {
    // Stops without changes if there is no image yet or the dialog yields null.
    circleImageBitmap = DialogManager.showCropImageDialog(requireContext(), circleImageBitmap ?: return) ?: return

    circleImageBitmap?.let {
        // limit the cropped image to 512x512, keeping its aspect ratio
        circleImageBitmap = it.resizeRespectingAspectRatio(512, 512) ?: return

        Glide.with(_binding!!.layoutCircleAvatar.avatarImageView)
            .load(circleImageBitmap?.overlayWithLightBlack())
            .into(_binding!!.layoutCircleAvatar.avatarImageView)

        updateRemoveImageView()
    }
}
