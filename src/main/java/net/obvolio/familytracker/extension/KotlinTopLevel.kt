/*
 * These are null-check helpers that run a block only when all arguments are non-null, or when any
 * argument is null, plus an app restart routine. restartApp checks and sets the shared
 * app.appState so repeated calls return early. It then relaunches the package's launch intent with
 * a cleared task on the main dispatcher. The launch goes through the given activity, or through
 * the application when none is given.
 */
package net.obvolio.familytracker.extension

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.obvolio.familytracker.app.AppState
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.util.Logger

fun ifAllNotNull(vararg args: Any?, block: () -> Unit) {
    for (arg in args) if (arg == null) return
    block()
}

/**
 * The block's result R is discarded, so these helpers only run side effects.
 */
fun <A : Any, B : Any, R> ifNotNull(a: A?, b: B?, block: (A, B) -> R) {
    if (a != null && b != null) {
        block(a, b)
    }
}

fun <A : Any, B : Any, C : Any, R> ifNotNull(a: A?, b: B?, c: C?, block: (A, B, C) -> R) {
    if (a != null && b != null && c != null) {
        block(a, b, c)
    }
}

fun ifAnyIsNull(vararg args: Any?, block: () -> Unit) {
    for (arg in args) {
        if (arg == null) {
            block()
            break
        }
    }
}

fun restartApp(activity: Activity?) {
    // The state is set before the launch and not reset here, so later calls skip the restart.
    if (app.appState == AppState.RESTARTING) return else app.appState = AppState.RESTARTING
    Logger.debug("Restarting the app")
    app.launch(Dispatchers.Main) {
        val intent = app.baseContext.packageManager
            .getLaunchIntentForPackage(app.baseContext.packageName)
        val mainIntent = intent?.apply {
            addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_NEW_TASK
            )
        } ?: run {
            Toast.makeText(app.applicationContext, "Restart the app to get the best experience", Toast.LENGTH_SHORT).show()
            null
        }
        activity?.also {
            it.startActivity(mainIntent)
            // Closes the caller's task stack after the new task is started.
            it.finishAffinity()
        } ?: app.startActivity(mainIntent)
    }
}
