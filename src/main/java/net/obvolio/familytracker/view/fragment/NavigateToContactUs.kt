/*
 * No-argument callback that dismisses its dialog first, then navigates the splash fragment's nav
 * controller to the contact-us destination by id.
 */
package net.obvolio.familytracker.view.fragment

import androidx.navigation.fragment.findNavController
import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familytracker.R

private class NavigateToContactUs(
    private val dialog: MaterialDialog,
    private val fragment: SplashFragment
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        fragment.findNavController().navigate(R.id.contactUsFragment)
    }
}
