package net.obvolio.familytracker.view.fragment

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.collectLatest
import net.obvolio.familytracker.app.data.database.entity.UserState

/**
 * Collect User States from the userStateFlow.
 *
 * @param userStates A reference to the list where the latest collected UserState objects are stored.
 */
internal suspend fun UserActivitiesFragment.collectUserStates(userStates: Ref.ObjectRef<List<UserState>>) {
    // collectLatest cancels an unfinished handleUserStates when a newer list arrives, so stale
    // lists are dropped before launching.
    userStateFlow?.collectLatest { newList ->
        handleUserStates(newList, userStates) // Pass the newList to the handleUserStates method
    }
}
