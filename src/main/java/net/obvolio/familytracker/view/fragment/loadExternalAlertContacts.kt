/*
 * Fetches the external alert contacts for the current circle from AlertManager and ignores the
 * returned value; any failure, including a missing current circle, is only logged.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.AlertManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.util.Logger

private suspend fun loadExternalAlertContacts() {
    try {
        val circleId = getCurrentCircle()!!.id
        AlertManager.getRemoteExternalAlertContacts(circleId)
    }
    catch (e: Exception) {
        Logger.error(e)
    }
}
