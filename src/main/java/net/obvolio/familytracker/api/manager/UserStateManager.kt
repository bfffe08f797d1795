/*
 * Reads per-circle user states from the app database's member-state DAO as a Flow, as LiveData or
 * as a one-shot suspend query, and lists states with the current user first. isRingable resolves
 * the circle member behind a state and defers to CircleMemberManager.
 */
package net.obvolio.familytracker.api.manager

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.Flow
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.resource.Resources

object UserStateManager {

    fun getUsersStates(circle: Circle): Flow<List<UserState>> =
        AppDatabase.instance.memberStateDao().getUsersStates(circle.id)

    fun getUsersStatesLiveData(circle: Circle): LiveData<List<UserState>> =
        AppDatabase.instance.memberStateDao().getUsersStatesLiveData(circle.id)

    suspend fun getUsersStatesImmediately(circle: Circle) =
        AppDatabase.instance.memberStateDao().getUsersStatesImmediately(circle.id)

    fun getUserState(userId: String, circleId: String) =
        AppDatabase.instance.memberStateDao().getUserState(userId, circleId)

    suspend fun getUserStateImmediately(userId: String, circleId: String) =
        AppDatabase.instance.memberStateDao().getUserStateImmediately(userId, circleId)

    /**
     * Returns false when no member is found for the state or when any exception is thrown, so
     * callers always get a plain yes or no.
     */
    suspend fun isRingable(userState: UserState): Boolean {
        return try {
            val member = CircleMemberManager.getCircleMember(userState.circleMemberId)
                ?: return false
            CircleMemberManager.isRingable(member)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * For example, states [A, B(current), C] become [B, A, C]; if no state matches the current
     * user's id, the input order is kept.
     */
    fun getOrderedUserStates(usersStates: Iterable<UserState>): List<UserState> {
        val orderedUserStates = ArrayList<UserState>()

        // Put current user state at first
        val currentUserState = usersStates.firstOrNull { it.userId == currentUser?.id }
        // This changes the passed-in state object itself, so the "you" label also appears in the
        // caller's data.
        currentUserState?.userName = Resources.getString(R.string.you)
        currentUserState?.let { orderedUserStates.add(0, it) }

        // Other states
        orderedUserStates.addAll(usersStates.filter { it.userId != currentUser?.id })

        return orderedUserStates
    }
}
