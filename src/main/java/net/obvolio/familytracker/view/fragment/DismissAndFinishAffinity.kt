/*
 * Image-view click handler that closes the dialog, then finishes the host activity and those below
 * it with the same affinity.
 */
package net.obvolio.familytracker.view.fragment

import androidx.appcompat.widget.AppCompatImageView
import com.afollestad.materialdialogs.MaterialDialog

private class DismissAndFinishAffinity(
    private val dialog: MaterialDialog,
    private val fragment: SplashFragment
) : (AppCompatImageView) -> Unit {
    override fun invoke(it: AppCompatImageView) {
        dialog.dismiss()
        fragment.activity?.finishAffinity()
    }
}
