/*
 * Handles the crop dialog's confirm button. It crops the image to 512 by 512, resumes the waiting
 * coroutine with the bitmap, and closes the dialog.
 */
package net.obvolio.familytracker.view

import android.graphics.Bitmap
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CancellableContinuation
import net.obvolio.familytracker.databinding.CropImageDialogBinding
import kotlin.coroutines.resume

class CropImageConfirmClick(
    private val continuation: CancellableContinuation<Bitmap>,
    private val binding: CropImageDialogBinding,
    private val dialog: MaterialDialog) : (MaterialButton) -> Unit {
    override fun invoke(it: MaterialButton) {
        if (!continuation.isCompleted) {
            // When cropping returns null, the handler returns early, so the dialog stays open and
            // the coroutine stays suspended.
            val croppedImage = binding.imageView.getCroppedImage(512, 512) ?: return
            continuation.resume(croppedImage)
        }

        dialog.dismiss()
    }
}
