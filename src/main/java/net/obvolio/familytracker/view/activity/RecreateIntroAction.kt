/*
 * Hides the dialog view and recreates the intro activity; any exception is logged rather than
 * propagated.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.util.Logger

internal class RecreateIntroAction(private val activity: IntroActivity) {

    suspend fun run() {
        try {
            activity.hideDialogView()

            activity.recreate()
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }
}
