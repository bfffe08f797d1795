/*
 * Works out which email promotions state a privacy settings switch should end up showing, given
 * its state before the toggle. Turning promotions on is saved through the fragment straight away.
 * Turning them off suspends the caller until a confirmation dialog answers. Any logged failure
 * returns isChecked unchanged.
 */
package net.obvolio.familytracker

import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import net.obvolio.familytracker.view.DialogManager
import tracker.app.core.coroutines.appScope
import tracker.app.core.logging.Logger

class EmailPromotionsSwitchListener(private val fragment: PrivacySettingsFragment) {

    /**
     * isChecked is the state before the toggle. For example, with isChecked = true, the positive
     * button saves and returns false, while cancel returns true. With isChecked = false, true is
     * saved and returned.
     */
    suspend operator fun invoke(switchView: SwitchMaterial, isChecked: Boolean): Boolean {

        return try {
            // Throwing here sends a missing settings object to the outer catch, so isChecked comes
            // back and nothing is saved.
            if (fragment.userSettings == null) {
                throw RuntimeException("User config is null")
            }

            // If the switch view's state is updated from false to true
            if (!isChecked) {
                fragment.updateEmailPromotionsValue(true)
                true
            }
            else {

                // Turning promotions off needs the user's confirmation
                return suspendCancellableCoroutine {cont ->
                    try {
                        DialogManager.instance.showDialog(
                            requireContext = fragment.requireContext(),
                            title = R.string.turn_off_promotions,
                            message = R.string.turn_off_email_promotions_hint_text,
                            positiveBtnTitle = R.string.turn_off,
                            positiveFunction = {
                                it.dismiss()
                                appScope().launch {
                                    // The save runs in appScope, not the caller's scope. The
                                    // isCompleted checks skip resuming a continuation that was
                                    // already cancelled or resumed, because resuming it twice
                                    // throws.
                                    try {
                                        fragment.updateEmailPromotionsValue(!isChecked)
                                        if (!cont.isCompleted) cont.resume(!isChecked)
                                    }
                                    catch (ex: Exception) {
                                        Logger.instance.logError(ex)
                                        if (!cont.isCompleted) cont.resume(isChecked)
                                    }
                                }
                            },
                            negativeBtnTitle = R.string.cancel,
                            negativeFunction = {
                                it.dismiss()
                                if (!cont.isCompleted) cont.resume(isChecked)
                            }
                        )
                    }
                    catch (ex: Exception) {
                        // The dialog could not be shown, so no button callback will ever resume
                        // the continuation; the old state is returned here instead.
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
