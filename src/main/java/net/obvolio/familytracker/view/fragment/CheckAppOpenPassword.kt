/*
 * Checks the typed password in the app-open popup. On a match it closes the dialog and runs
 * initializeAsync in the fragment's lifecycle scope. On a mismatch it shows a toast and leaves the
 * dialog open.
 */
package net.obvolio.familytracker.view.fragment

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.databinding.RequestAppOpenPasswordPopupBinding

private class CheckAppOpenPassword(
    private val userConfig: UserConfig,
    private val binding: RequestAppOpenPasswordPopupBinding,
    private val dialog: MaterialDialog,
    private val fragment: SplashFragment
) : (MaterialButton) -> Unit {
    override fun invoke(it: MaterialButton) {
        val appOpenPassword = userConfig.appOpenPassword
        // The comparison is exact and case-sensitive, and the typed text is not trimmed.
        if (binding.passwordEditText.text.toString() == appOpenPassword) {
            dialog.dismiss()
            fragment.lifecycleScope.launch {
                fragment.initializeAsync()
                // Cleared only after initializeAsync returns, because it runs after that call
                // inside the same coroutine.
                fragment.checkLock = false
            }
        } else {
            Toast.makeText(app, R.string.enter_correct_password, Toast.LENGTH_LONG).show()
        }
    }
}
