/*
 * Handles an attempt to flip one member's watch-rule switch: it finds the user's membership in the
 * fragment's circle, hands it to WatchRulesManager with the listener's event type and returns that
 * call's Boolean, falling back to originalChecked.
 */
package net.obvolio.familytracker.view.fragment

import com.google.android.material.switchmaterial.SwitchMaterial
import net.obvolio.familytracker.api.manager.WatchRulesManager
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.WatchRuleEventType
import net.obvolio.familytracker.view.adapter.CircleMemberWatchRuleAdapter

internal class CircleMembersWatchRuleRecyclerViewListener(
    private val fragment: ManageCircleNotificationsFragment,
    private val watchRuleEventType: WatchRuleEventType
) : CircleMemberWatchRuleAdapter
.OnItemAttemptToSwitchListener {

    override suspend fun onItemAttemptToSwitch(
        compoundButton: SwitchMaterial,
        originalChecked: Boolean,
        user: User
    ): Boolean {
        val circle = fragment.circle
        // A user with no membership in this circle sends nothing and gets the original value back.
        val circleMember: CircleMember = user.getCircleMember(circle) ?: return originalChecked
        try {

            // A detached fragment makes context!! throw, and the catch below then returns
            // originalChecked.
            return WatchRulesManager.updateStatusWatchRule(
                fragment.context!!,
                circleMember,
                originalChecked,
                null,
                watchRuleEventType
            )
        } catch (e: Exception) {
            return originalChecked
        }


    }

}
