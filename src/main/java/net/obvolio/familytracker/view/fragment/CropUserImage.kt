/*
 * Re-crops the image already held in userImageBitmap, after resizing it to 512 by 512 bounds, and
 * then shows the cropped result in the avatar view.
 */
package net.obvolio.familytracker.view.fragment

import com.bumptech.glide.Glide
import net.obvolio.familytracker.extension.overlayWithLightBlack
import net.obvolio.familytracker.extension.resizeRespectingAspectRatio
import net.obvolio.familytracker.view.DialogManager

suspend fun EditPersonalInfoFragment.cropUserImage() {
	// The resized bitmap replaces userImageBitmap before the dialog opens. If the dialog then
	// returns null, the code falls back to originalUserImageBitmap, not to this resized bitmap.
	userImageBitmap = userImageBitmap?.let { imageBitmap ->
		imageBitmap.resizeRespectingAspectRatio(512, 512)
	}
	// Without a held image, the function returns before any dialog, button or view update.
	val resizedBitmap = userImageBitmap ?: return
	userImageBitmap = DialogManager.showCropImageDialog(
		requireContext(), resizedBitmap
	) ?: originalUserImageBitmap
	updateRemoveImageView()
	showSaveButton()
	val userImageBitmapForCircularView = userImageBitmap?.overlayWithLightBlack()
	Glide.with(_binding.avatarImageView).load(userImageBitmapForCircularView)
		.into(_binding.avatarImageView)
}
