/*
 * Extension on MainActivity that logs a debug line, then hands the activity to AdManager for Admob
 * initialization.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.app.manager.AdManager
import net.obvolio.familytracker.util.Logger

internal suspend fun MainActivity.requestAdmobDialogs() {
    Logger.debug("Admob", "Requesting all needed dialogs for ad")

    AdManager.initializeAdmob(this)
}
