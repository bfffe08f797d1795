/*
 * Dismisses the given dialog, then finishes the fragment's activity and every activity below it
 * with the same affinity.
 */
package net.obvolio.familytracker.view.fragment

import com.afollestad.materialdialogs.MaterialDialog

internal class InitializeDismissListener(private val fragment: SplashFragment) : (MaterialDialog) -> Unit {
    override fun invoke(materialDialog: MaterialDialog) {
        materialDialog.dismiss()
        fragment.requireActivity().finishAffinity()
    }
}
