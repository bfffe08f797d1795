/*
 * Keeps only the members marked as alert contacts and compares them with the fragment's cached
 * list. Only on the first call, or when that set has changed, does it replace the cache and
 * rebuild the layout in role order.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.data.database.entity.CircleMember

internal fun EmergencyContactsFragment.applyCircleMembers(circleMembers: List<CircleMember>?) {
    this.circleMembers = circleMembers!!
    val alertUsersTemp: MutableList<CircleMember> = mutableListOf()
    alertUsersTemp.clear()
    var sizeCheckCounter = 0
    for (circleMember in circleMembers) {
        if (circleMember.isAlertContact) {
            alertUsersTemp.add(circleMember)
            // This counts alert contacts not yet cached. For example, cache [A, B] and new [B, A]
            // give zero, so rendering is skipped.
            if (!circleMemberContactsList.contains(circleMember)) sizeCheckCounter++
        }
    }
    // Skip re-rendering when the alert contacts have not changed
    if (!isInitValue && circleMemberContactsList.size == alertUsersTemp.size && sizeCheckCounter == 0) return
    circleMemberContactsList.clear()
    circleMemberContactsList.addAll(alertUsersTemp)
    isInitValue = false
    initializeEmergencyCircleMemberLayout(orderCircleMemberAccordingRole(alertUsersTemp))
}
