/*
 * Cancel callback for a confirmation dialog: closes it and hands the untouched checked value back
 * to the suspended caller.
 */
package net.obvolio.familytracker.view.fragment

import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class CancelCheckedValueChange(
    private val continuation: CancellableContinuation<Boolean>,
    private val originalCheckedValue: Boolean,
) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
        // Skips resuming a continuation that was already resumed or cancelled.
        if (continuation.isCompleted.not()) {
            continuation.resume(originalCheckedValue)
        }
    }
}
