/*
 * Confirm callback for a dialog. It closes the dialog, then in the application's coroutine scope
 * saves the GPS-mode setting, enables the location-accuracy sticky notification and starts the
 * MQTT foreground service. The suspended caller gets the flipped original value if all three steps
 * succeed, or the original value if any of them throws.
 */
package net.obvolio.familytracker.view.fragment

import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.getApp
import net.obvolio.familytracker.app.manager.StickyNotificationManager
import net.obvolio.familytracker.service.mqtt.MQTTForegroundService
import net.obvolio.familytracker.util.Logger

internal class ConfirmCheckedValueChange(
    private val newCheckedValue: Ref.BooleanRef,
    private val continuation: CancellableContinuation<Boolean>,
    private val originalCheckedValue: Boolean,
) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()

        (getApp() as CoroutineScope).launch {
            // Resume with the toggled value on success, with the original value on failure
            try {
                // Reads the shared ref when the coroutine runs, so the last value the caller
                // stored is what gets saved.
                UserManager.updateUserConfig(
                    isGpsModeEnabled = newCheckedValue.element
                )
                StickyNotificationManager.setLocationAccuracyStickyNotificationEnabled(true)
                MQTTForegroundService.start(isPing = false, forceReconnect = false)

                if (continuation.isCompleted.not()) {
                    continuation.resume(originalCheckedValue.not())
                }
            } catch (error: Exception) {
                Logger.error(error)
                // If the config was saved but a later step failed, the caller still gets the
                // original value.
                if (continuation.isCompleted.not()) {
                    continuation.resume(originalCheckedValue)
                }
            }
        }
    }
}
