/*
 * Routes an activity result by its code: RESULT_OK restarts the app, and any other code continues
 * intro setup.
 */
package net.obvolio.familytracker.view.activity

import android.app.Activity.RESULT_OK
import androidx.activity.result.ActivityResult
import net.obvolio.familytracker.extension.restartApp

internal suspend fun handleAppLauncherResult(result: ActivityResult, activity: IntroActivity) {
    if (result.resultCode == RESULT_OK) {
        activity.restartApp()
    } else {
        // Every non-OK code, including cancellation, reaches this branch.
        activity.initialize()
    }
}
