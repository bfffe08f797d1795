/*
 * Ends the splash progress, then shows the dialog saying no update is available on the Play Store.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.view.DialogManager

internal class ShowNoUpdateDialogAction(private val activity: IntroActivity) {
    suspend fun run() {
        activity.finishSplashProgress()

        DialogManager.showNoUpdateAvailableOnPlayStoreDialog(activity)
    }
}
