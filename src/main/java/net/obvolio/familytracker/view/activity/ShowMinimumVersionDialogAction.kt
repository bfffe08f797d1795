/*
 * Shows an error dialog carrying the given localized minimum-version message and returns it.
 */
package net.obvolio.familytracker.view.activity

import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familytracker.R
import net.obvolio.familytracker.view.DialogManager

internal class ShowMinimumVersionDialogAction(private val activity: IntroActivity, private val localizedMinimumVersionMessage: String) {
    suspend fun run(): MaterialDialog {
        // Splash progress ends first, and the dialog's only button finishes the activity.
        activity.finishSplashProgress()

        // Returning the MaterialDialog lets the caller keep a reference to it.
        return DialogManager.show(
            activity,
            R.string.error,
            localizedMinimumVersionMessage,
            R.string.close,
            positiveButtonAction = {
                activity.finish()
            }
        )
    }
}
