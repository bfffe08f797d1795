/*
 * Dialog callback that dismisses the given dialog, then finishes the host activity's affinity
 * unless the fragment is detached.
 */
package net.obvolio.familytracker.view.fragment

import com.afollestad.materialdialogs.MaterialDialog

private class ExitAppOnClick(
    private val fragment: SplashFragment
) : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        it.dismiss()
        fragment.activity?.finishAffinity()
    }
}
