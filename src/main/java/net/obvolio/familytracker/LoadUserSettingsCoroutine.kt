/*
 * Loads the user's config from the API and copies its email and notification promotion flags into
 * the two switches on the privacy settings fragment. A progress overlay in MainActivity covers the
 * call and is hidden on both success and failure. On any exception it logs the error. If the
 * fragment still has a context, it then shows an error dialog whose button dismisses it and goes
 * back through DismissAndGoBack.
 */
package net.obvolio.familytracker

import android.widget.FrameLayout

import net.obvolio.familytracker.api.client.UserApiClient
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.customview.WaitableSwitchView

import tracker.app.util.logging.Logger

class LoadUserSettingsCoroutine(val fragment: PrivacySettingsFragment) {
    suspend operator fun invoke() {
        try {
            // Until consent has been shown, the settings are not loaded and the progress overlay
            // never appears.
            if(!DialogManager.hasShownConsent(fragment.requireContext())) {
                return
            }
            (fragment.lifecycleActivity as MainActivity?)?.findViewById<FrameLayout>(R.id.frameLayoutProgress)?.show()
            // The config is stored on the fragment before the switches are set. A missing config
            // or a missing flag leaves that switch unchecked.
            fragment.userSettings = UserApiClient.getUserConfig()
            // the tag marks the change as programmatic so the switch listener ignores it
            fragment.parentView.findViewById<WaitableSwitchView>(R.id.emailPromotionsSwitchView).materialSwitch.setTag(R.integer.triggeredByDeveloper, true)
            fragment.parentView.findViewById<WaitableSwitchView>(R.id.emailPromotionsSwitchView).materialSwitch.setChecked(fragment.userSettings?.emailPromotions ?: false)
            // Clearing the tag right after setChecked means later changes to the switch are no
            // longer marked as programmatic.
            fragment.parentView.findViewById<WaitableSwitchView>(R.id.emailPromotionsSwitchView).materialSwitch.setTag(R.integer.triggeredByDeveloper, null)


            fragment.parentView.findViewById<WaitableSwitchView>(R.id.notificationPromotionsSwitchView).materialSwitch.setTag(R.integer.triggeredByDeveloper, true)
            fragment.parentView.findViewById<WaitableSwitchView>(R.id.notificationPromotionsSwitchView).materialSwitch.setChecked(fragment.userSettings?.notificationPromotions ?: false)
            fragment.parentView.findViewById<WaitableSwitchView>(R.id.notificationPromotionsSwitchView).materialSwitch.setTag(R.integer.triggeredByDeveloper, null)
            (fragment.lifecycleActivity as MainActivity?)?.findViewById<FrameLayout>(R.id.frameLayoutProgress)?.hide()
        } catch (e: Exception) {
            (fragment.lifecycleActivity as MainActivity?)?.findViewById<FrameLayout>(R.id.frameLayoutProgress)?.hide()
            Logger.logException(e)
            // Without a context, no dialog is shown and the error is only logged.
            val context = fragment.context ?: return
            DialogManager.showErrorDialog(context, null, R.string.general_error_message, R.string.close, DismissAndGoBack(fragment))
        }
    }
}
