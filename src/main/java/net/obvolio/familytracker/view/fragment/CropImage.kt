/*
 * Crops a newly supplied bitmap in a dialog, stores the result as the user's image, refreshes the
 * save and remove controls, and shows the image in the avatar view.
 */
package net.obvolio.familytracker.view.fragment

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import net.obvolio.familytracker.extension.overlayWithLightBlack
import net.obvolio.familytracker.extension.resizeRespectingAspectRatio
import net.obvolio.familytracker.view.DialogManager

suspend fun EditPersonalInfoFragment.cropImage(imageBitmap: Bitmap) {
	val resizedBitmap = imageBitmap.resizeRespectingAspectRatio(512, 512)
	// When the dialog returns null, originalUserImageBitmap is used instead, so the new bitmap is
	// dropped.
	userImageBitmap = DialogManager.showCropImageDialog(
		requireContext(), resizedBitmap
	) ?: originalUserImageBitmap
	showSaveButton()
	updateRemoveImageView()
	// The overlaid bitmap goes only to the avatar view, and Glide receives null when
	// userImageBitmap is null.
	val userImageBitmapForCircularView = userImageBitmap?.overlayWithLightBlack()
	Glide.with(_binding.avatarImageView).load(userImageBitmapForCircularView)
		.into(_binding.avatarImageView)
}
