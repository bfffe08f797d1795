/*
 * Saves the selected members' alert-contact changes. It closes the picker dialog, checks
 * connectivity, shows progress, pushes the update, then refetches the current circle's members and
 * logs an analytics event.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

internal suspend fun EmergencyContactsFragment.saveCircleAlertContacts() {
    try {
        circleMembersMaterialDialog.dismiss()
        if (DialogManager.showNoInternetConnection(activity ?: return)) return

        val circleMembersList = ArrayList(selectedCircleMembersMap.values)
        if (circleMembersList.isEmpty()) return
        DialogManager.showProgress(activity ?: return, R.string.saving)

        CircleMemberManager.updateCircleMembersAlertContacts(circleMembersList)
        CircleMemberManager.getRemoteCircleMembers(currentCircle ?: return)

        FirebaseAppEventsManager.AppEvent.logCircleAlertContactsEdited()
    } catch (e: Exception) {
        circleMembersMaterialDialog.dismiss()
        Logger.error(e)
    } finally {
        // This runs on every exit, including early returns and caught failures, so hideProgress is
        // called even when no progress was shown.
        DialogManager.hideProgress()
    }
}
