/*
 * Confirms or applies a change to the notification promotions setting behind a privacy settings
 * switch and returns the state the switch should show. Enabling is saved at once, but disabling
 * waits on a confirmation dialog whose button callbacks resume the suspended call. A missing
 * settings object, a dialog error or a failed save all return isChecked.
 */
package net.obvolio.familytracker

import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import net.obvolio.familytracker.view.DialogManager
import tracker.app.core.coroutines.appScope
import tracker.app.core.logging.Logger

class NotificationPromotionsSwitchListener(private val fragment: PrivacySettingsFragment) {

    /**
     * The result comes from the if/else expression inside try. When isChecked is true, the dialog
     * answer supplies the value: false after a successful save, true after cancel or a failed
     * save.
     */
    suspend operator fun invoke(switchView: SwitchMaterial, isChecked: Boolean): Boolean {

        return try {
            // Checked before any save, so a null settings object ends in the catch below with the
            // switch left as it was.
            if (fragment.userSettings == null) {
                throw RuntimeException("User config is null")
            }

            // If the switch view's state is updated from false to true
            if (!isChecked) {
                fragment.updateNotificationPromotionsValue(true)
                true
            }
            else {

                // Turning promotions off needs the user's confirmation
                suspendCancellableCoroutine {cont ->
                    try {
                        DialogManager.instance.showDialog(
                            requireContext = fragment.requireContext(),
                            title = R.string.turn_off_promotions,
                            message = R.string.turn_off_notification_promotions_hint_text,
                            positiveBtnTitle = R.string.turn_off,
                            positiveFunction = {
                                it.dismiss()
                                appScope().launch {
                                    // The save is launched in appScope, apart from the suspended
                                    // caller. It resumes the continuation only if it is still
                                    // pending, which avoids a double resume after cancellation.
                                    try {
                                        fragment.updateNotificationPromotionsValue(!isChecked)
                                        if (!cont.isCompleted) cont.resume(!isChecked)
                                    }
                                    catch (ex: Exception) {
                                        Logger.instance.logError(ex)
                                        if (!cont.isCompleted) cont.resume(isChecked)
                                    }
                                }                        },
                            negativeBtnTitle = R.string.cancel,
                            negativeFunction = {
                                it.dismiss()
                                if (!cont.isCompleted) cont.resume(isChecked)
                            }
                        )
                    }
                    catch (ex: Exception) {
                        // Neither button callback can run once showDialog has thrown, so the
                        // continuation is resumed here with the unchanged value.
                        cont.resume(isChecked)
                        Logger.instance.logError(ex)
                    }
                }
            }
        }
        catch (ex: Exception) {
            Logger.instance.logError(ex)
            isChecked
        }
    }

}
