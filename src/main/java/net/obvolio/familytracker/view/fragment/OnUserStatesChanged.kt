/*
 * Routes each new list of user states: an empty list restarts the app, and a list for the current
 * circle is passed to updateUserStates in a coroutine.
 */
package net.obvolio.familytracker.view.fragment

import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.app.data.database.entity.UserState

internal fun CircleMembersHealthReportFragment.onUserStatesChanged(
    list: List<UserState>,
    userStatesForSubscription: Ref.ObjectRef<List<UserState>>
) {
    if (list.isEmpty()) {
        restartApp()
        return
    }

    // Only the first entry's circle is checked, so lists for another circle are dropped.
    if (list.first().circleId != getCurrentCircle()?.id) return

    lifecycleScope.launch {
        updateUserStates(list, userStatesForSubscription)
    }
}
