/*
 * Applies the theme picked in the app mode dialog. It stores the mode and dark flag in
 * preferences, sets the theme label, sends the dark flag to the user config and then switches
 * AppCompat night mode. The radio buttons are tested in the order light, dark, automatic, and the
 * first checked one wins. With none checked, only the progress dialog is hidden.
 */
package net.obvolio.familytracker.view.fragment

import androidx.appcompat.app.AppCompatDelegate
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.enums.AndroidSystemUiMode
import net.obvolio.familytracker.app.enums.AppMode
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.manager.DarkModeManager

internal suspend fun AppSettingsFragment.saveAppMode() {
    try {
        DialogManager.showProgress(requireContext(), R.string.updating)

        // This is set before any change, and the catch below resets it to false if any step
        // throws.
        DarkModeManager.shouldRestartApp = true

        appModeDialogBinding.apply {
            if (lightRadioButton.isChecked) {
                Preferences.setAppMode(AppMode.LIGHT)

                Preferences.setDarkMode(false)

                _binding.themeDetailsTextView.text = Resources.getString(R.string.light)

                UserManager.updateUserConfig(darkModeEnabled = false)

                // Progress is hidden before setDefaultNightMode, which can recreate the running
                // activities.
                DialogManager.hideProgress()

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

                return
            }

            if (darkRadioButton.isChecked) {
                Preferences.setAppMode(AppMode.DARK)

                Preferences.setDarkMode(true)

                _binding.themeDetailsTextView.text = Resources.getString(R.string.dark)

                UserManager.updateUserConfig(darkModeEnabled = true)

                DialogManager.hideProgress()

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)

                return
            }

            if (automaticRadioButtton.isChecked) {
                Preferences.setAppMode(AppMode.AUTOMATIC)

                _binding.themeDetailsTextView.text = Resources.getString(R.string.system_default)

                // Reads the system mode once and sets a fixed night mode from it; for example, a
                // system in night mode gives a dark flag of true and MODE_NIGHT_YES.
                val isDarkMode = DarkModeManager.getSystemAndroidMode() == AndroidSystemUiMode.UI_MODE_NIGHT

                Preferences.setDarkMode(isDarkMode)

                UserManager.updateUserConfig(darkModeEnabled = isDarkMode)

                DialogManager.hideProgress()

                AppCompatDelegate.setDefaultNightMode(if (isDarkMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)

                return
            }

            // This is reached only when no radio button is checked.
            DialogManager.hideProgress()
        }
    } catch (exception: Exception) {
        // Preferences and the label written before the failing call stay as they are, and no error
        // dialog is shown here.
        DialogManager.hideProgress()
        Logger.error(exception)
        DarkModeManager.shouldRestartApp = false
    }
}
