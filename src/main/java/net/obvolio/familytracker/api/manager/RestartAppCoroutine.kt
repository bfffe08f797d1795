/*
 * Suspending entry point that asks the app instance to restart itself.
 */
package net.obvolio.familytracker.api.manager

import net.obvolio.familytracker.app.app

internal suspend fun restartTask() {
    app.restartApp()
}
