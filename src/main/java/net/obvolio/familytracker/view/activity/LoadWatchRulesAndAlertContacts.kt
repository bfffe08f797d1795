/*
 * Fetches watch rules, then external alert contacts, for the current circle; the first exception
 * is logged and the remaining steps are skipped.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.AlertManager
import net.obvolio.familytracker.api.manager.WatchRulesManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.util.Logger

suspend fun MainActivity.loadWatchRulesAndAlertContacts() {
    try {
        // A null current circle throws here, so nothing is fetched.
        WatchRulesManager.getWatchRules(getCurrentCircle()!!)
        AlertManager.getRemoteExternalAlertContacts(getCurrentCircle()!!.id)
    } catch (exception: Exception) {
        Logger.error(exception)
    }
}
