/*
 * Rings a member's device through CircleMemberManager and shows a long toast when that fails.
 * Cancellation is rethrown so that it still propagates.
 */
package net.obvolio.familytracker.view.fragment

import android.widget.Toast
import kotlinx.coroutines.CancellationException
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.resource.Resources

internal suspend fun MainFragment.ringMember(userState: UserState) {
        try {
            // Does nothing when the state has no circle member.
            CircleMemberManager.ringMemberDevice(userState.getCircleMember() ?: return)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Toast.makeText(
                    activity,
                    Resources.getString(
                            R.string.general_error_message,
                            (getCurrentUser()!!).gender
                    ),
                    Toast.LENGTH_LONG
            ).show()
        }
}
