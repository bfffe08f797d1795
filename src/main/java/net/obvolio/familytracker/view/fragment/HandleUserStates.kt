package net.obvolio.familytracker.view.fragment

import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.data.database.entity.UserState

/**
 * Handle UserState objects when they are emitted.
 *
 * @param newList The new list of UserState objects that has been collected.
 * @param userStates A reference to the list where the latest collected UserState objects are stored.
 */
internal suspend fun UserActivitiesFragment.handleUserStates(
    newList: List<UserState>,
    userStates: Ref.ObjectRef<List<UserState>>,
) {
    // An empty list restarts the app and nothing is applied.
    if (newList.isEmpty()) {
        restartApp()
        return
    }
    // Lists for any circle but the current one, judged by the first entry, are ignored.
    val circleId = newList.first().circleId
    if (circleId != currentCircle?.id) {
        return
    }
    // Applying is not cancelled by collectLatest or when the view stops.
    lifecycleScope.launch {
        applyUserStates(newList, userStates) // Pass newList to applyUserStates method
    }
}
