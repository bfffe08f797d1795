/*
 * Refreshes remote circle members and then the circle's external alert contacts. Any failure is
 * logged and not rethrown.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.AlertManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.util.Logger

internal suspend fun CircleManagementFragment.refreshMembersAndAlertContacts(circle: Circle?) {
    try {
        CircleMemberManager.getRemoteCirclesMembers()
        // If the member refresh throws, this call is skipped. A null circle throws here, and the
        // catch logs it.
        AlertManager.getRemoteExternalAlertContacts(circle!!.id)
    } catch (e: Exception) {
        Logger.error(e)
    }
}
