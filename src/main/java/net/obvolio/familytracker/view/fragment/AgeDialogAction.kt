/*
 * Runs the age-update flow from the personal-info screen. It opens an age dialog, stores the
 * chosen age, sends age-bracket flags to the user config, and adjusts ads and analytics. It then
 * offers to restart the app. If any step of the update throws, a generic error dialog appears and
 * the restart prompt is skipped.
 */
package net.obvolio.familytracker.view.fragment

import com.google.android.gms.ads.MobileAds
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal class AgeDialogAction(private val fragment: EditPersonalInfoFragment) {

    suspend fun run() {
        val onAge: suspend (age: Double) -> Unit = onAge@{ age ->
            try {
                // If the fragment has no context, the callback returns before storing anything, so
                // no restart prompt appears.
                val context = fragment.context ?: return@onAge
                DialogManager.showProgress(
                    context,
                    R.string.updating
                )
                // The age is saved locally before the remote config update, so it stays stored
                // even when that update throws.
                Preferences.setUserAge(age)
                // The user config and analytics settings depend on the age range
                when {
                    // Ages of 13 or less clear both flags, turn off mediation adapter
                    // initialization and disable analytics collection.
                    age <= 13 -> {
                        UserManager.updateUserConfig(
                            isAboveSixteen = false,
                            isAboveThirteen = false
                        )
                        Logger.debug("update age below 13")
                        DialogManager.hideProgress()
                        MobileAds.disableMediationAdapterInitialization(fragment.requireActivity())
                        Preferences.setAnalyticsCollectionEnabled(false)
                    }
                    // This check must come before age > 13. For example, 15.5 fails it and falls
                    // to the next branch, which sets only the thirteen flag.
                    age > 16 -> {
                        UserManager.updateUserConfig(
                            isAboveSixteen = true,
                            isAboveThirteen = true
                        )
                        Logger.debug("update age above 16")
                        DialogManager.hideProgress()
                        // Keeps the stored analytics choice and defaults to enabled when none is
                        // stored.
                        Preferences.setAnalyticsCollectionEnabled(Preferences.analyticsCollectionEnabled() ?: true)
                    }
                    age > 13 -> {
                        UserManager.updateUserConfig(
                            isAboveSixteen = false,
                            isAboveThirteen = true
                        )
                        Logger.debug("update age above 13")
                        DialogManager.hideProgress()
                        Preferences.setAnalyticsCollectionEnabled(Preferences.analyticsCollectionEnabled() ?: true)
                    }
                }
            } catch (e: Exception) {
                Logger.error(e)
                DialogManager.hideProgress()
                DialogManager.show(
                    context = fragment.requireContext(),
                    contentResId = R.string.general_error_message
                )
                return@onAge
            }
            // This is reached only when the update finished without throwing, and confirming it
            // restarts the app.
            DialogManager.show(
                context = fragment.requireContext(),
                titleResId = null,
                contentResId = R.string.should_restart_app_content_dialog,
                positiveButtonTextResId = R.string.yes,
                positiveButtonAction = {
                    it.dismiss()
                    fragment.restartApp()
                }
            )
        }

        try {
            // The second argument is an empty lambda. Failures while showing the dialog are logged
            // and any visible progress indicator is hidden.
            DialogManager.showUpdateAgeDialog(onAge) {}
        } catch (e: Exception) {
            DialogManager.hideProgress()
            Logger.error("Error when showing the update age dialog in settings", e)
        }
    }
}
