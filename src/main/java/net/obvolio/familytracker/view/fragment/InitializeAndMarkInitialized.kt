/*
 * Runs initialize(), then marks the app state initialized without checking it first.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.AppState
import net.obvolio.familytracker.app.app

private suspend fun SplashFragment.initializeAndMarkInitialized() {
    initialize()
    app.appState = AppState.INITIALIZED
}
