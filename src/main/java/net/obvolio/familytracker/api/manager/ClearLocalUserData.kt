/*
 * Wipes all local user state by emptying every database table, preferences and cached pictures,
 * then clears the current user and circle and re-marks the tutorial and install-referrer flags.
 */
package net.obvolio.familytracker.api.manager

import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Bitmaps

suspend fun UserManager.clearLocalDataTask() {
    AppDatabase.instance.clearAllTables()
    Preferences.clearAllPreferences()
    Bitmaps.clearPicturesCache()
    net.obvolio.familytracker.api.manager.currentUser = null
    currentCircle = null
    // These flags are written after clearAllPreferences, so they survive the wipe.
    Preferences.userTutorialWatched = true
    Preferences.checkedInstallReferrer = true
}
