/*
 * Handles the crop dialog's cancel button. It resumes the waiting coroutine with null, so the
 * caller gets no bitmap, and then closes the dialog.
 */
package net.obvolio.familytracker.view

import android.graphics.Bitmap
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class CropImageCancelClick(private val continuation: CancellableContinuation<Bitmap?>,
                                    private val dialog: MaterialDialog) : (MaterialButton) -> Unit {
    override fun invoke(it: MaterialButton) {
        // Without this check, a continuation that was already resumed could be resumed a second
        // time, which throws.
        if (!continuation.isCompleted) {
            continuation.resume(null)
        }

        dialog.dismiss()
    }
}
