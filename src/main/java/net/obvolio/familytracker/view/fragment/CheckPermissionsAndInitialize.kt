/*
 * Moves a restarting app to initializing, runs initialize() or a storage permission request, then
 * marks the app initialized.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.AppState
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.PermissionManager

private suspend fun SplashFragment.checkPermissionsAndInitialize() {
    if (app.appState == AppState.RESTARTING) {
        app.appState = AppState.INITIALIZING
    }
    when {
        app.releaseMode -> initialize()
        // Outside release mode, missing storage permission leads to a request instead of
        // initializing; a null activity exits before the final state change.
        !PermissionManager.isReadAndWriteStoragePermissionGranted() ->
            PermissionManager.requestReadAndWriteStoragePermissions(activity ?: return)
        else -> initialize()
    }
    if (app.appState != AppState.INITIALIZED) {
        app.appState = AppState.INITIALIZED
    }
}
