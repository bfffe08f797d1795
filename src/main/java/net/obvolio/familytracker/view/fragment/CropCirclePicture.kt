package net.obvolio.familytracker.view.fragment

import com.bumptech.glide.Glide
import net.obvolio.familytracker.extension.overlayWithLightBlack
import net.obvolio.familytracker.view.DialogManager

/**
 * Lets the user crop the current circle picture and shows the result in the avatar view.
 */
internal suspend fun CreateOrJoinCircleFragment.cropCirclePicture() {
    // With no current picture there is nothing to crop, so the avatar stays as it is.
    val context = requireContext()
    val bitmap = circlePictureBitmap ?: return
    val newBitmap = DialogManager.showCropImageDialog(context, bitmap)
    // A null crop result leaves the stored picture and the avatar unchanged.
    if (newBitmap != null) {
        circlePictureBitmap = newBitmap
        // Only the overlaid bitmap is shown in the avatar view.
        val circlePictureBitmapWithOverlay = circlePictureBitmap?.overlayWithLightBlack()
        Glide.with(_binding.avatarViewIncluder.avatarImageView).load(circlePictureBitmapWithOverlay).into(_binding.avatarViewIncluder.avatarImageView)
        updateRemoveImageView()
    }
}
