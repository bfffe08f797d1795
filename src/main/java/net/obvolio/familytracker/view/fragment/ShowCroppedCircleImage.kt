package net.obvolio.familytracker.view.fragment

import android.graphics.Bitmap

import com.bumptech.glide.Glide

import net.obvolio.familytracker.extension.overlayWithLightBlack
import net.obvolio.familytracker.view.DialogManager

// Lets the user crop the picked image, then shows it darkened as the circle avatar.
suspend fun EditCircleFragment.showCroppedCircleImage(
    imageBitmap: Bitmap
) {
    // Cancelling the crop returns before the assignment, so the previous circleImageBitmap and the
    // shown avatar stay unchanged.
    circleImageBitmap = DialogManager.showCropImageDialog(requireContext(), imageBitmap)
            ?: return
    val newImage = circleImageBitmap?.run { overlayWithLightBlack() }
    Glide.with(_binding.layoutCircleAvatar.avatarImageView)
            .load(newImage)
            .into(_binding.layoutCircleAvatar.avatarImageView)
    updateRemoveImageView()
}
