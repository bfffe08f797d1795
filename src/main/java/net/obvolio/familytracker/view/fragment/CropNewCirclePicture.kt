/*
 * Runs the crop dialog on the given bitmap and, when it returns a cropped bitmap, keeps that as
 * the fragment's circle picture, shows it with a light black overlay in the avatar view, then
 * calls updateRemoveImageView.
 */
package net.obvolio.familytracker.view.fragment

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import net.obvolio.familytracker.extension.overlayWithLightBlack
import net.obvolio.familytracker.view.DialogManager

/**
 * Lets the user crop [imageBitmap]; the cropped image becomes the circle picture.
 */
internal suspend fun CreateOrJoinCircleFragment.cropNewCirclePicture(imageBitmap: Bitmap) {
    val newBitmap = DialogManager.showCropImageDialog(requireContext(), imageBitmap)
    // On a null result nothing changes.
    if (newBitmap != null) {
        circlePictureBitmap = newBitmap
        val circlePictureBitmapWithOverlay = circlePictureBitmap?.overlayWithLightBlack()
        Glide.with(_binding.avatarViewIncluder.avatarImageView).load(circlePictureBitmapWithOverlay).into(_binding.avatarViewIncluder.avatarImageView)
        updateRemoveImageView()
    }
}
