package net.obvolio.familytracker.view.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlin.jvm.internal.Ref
import net.obvolio.familytracker.app.data.database.entity.UserState

/**
 * Provides access to the LifecycleOwner of the fragment, ensuring the data is observed only
 * when the fragment is in a STARTED state and automatically canceled in other states.
 *
 * @param userStates A reference to the list where the latest collected UserState objects are stored.
 */
internal suspend fun UserActivitiesFragment.observeUserStatesWhenStarted(userStates: Ref.ObjectRef<List<UserState>>) {
    // Repeat collection only when the lifecycle state is STARTED
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Collection starts each time the view reaches STARTED and is cancelled when it drops
        // below, so the flow is collected afresh after every restart.
        collectUserStates(userStates)
    }
}
