/*
 * Wraps initialize() with app state changes: a RESTARTING app is set to INITIALIZING first, and
 * afterwards the state becomes INITIALIZED.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.AppState

internal suspend fun IntroActivity.initializeOrBringFromBackgroundIfNecessaryAndUpdateAppState() {
    if (app.appState == AppState.RESTARTING) {
        app.appState = AppState.INITIALIZING
    }

    initialize()

    // Reached only when initialize() returns normally, so an exception leaves the state unchanged.
    if (app.appState != AppState.INITIALIZED) {
        app.appState = AppState.INITIALIZED
    }
}
