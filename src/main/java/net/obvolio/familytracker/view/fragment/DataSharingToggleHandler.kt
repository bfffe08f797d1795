/*
 * Applies a data-sharing switch change for the fragment's circle inside a suspend call. It records
 * the member's prior sharing state and refreshes the avatar on the main thread. It then publishes
 * the value passed in and clears cached member states. When sharing goes from on to off, it also
 * pushes the last state with a new location. Any exception is logged and swallowed.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.MemberStateManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.manager.DataSharingStateManager
import net.obvolio.familytracker.broadcastreceiver.DataStreamSender
import net.obvolio.familytracker.util.Logger

internal class DataSharingToggleHandler(
    private val fragment: SettingsFragment,
    private val originalCheckedValue: Boolean,
) {
    suspend fun handle(scope: CoroutineScope) {
        try {
            // Without a current user or a circle the handler does nothing.
            val currentUser = getCurrentUser() ?: return
            val newValue = originalCheckedValue
            val circle = fragment.circleMember.getCircle() ?: return
            val oldValue = DataSharingStateManager.isDataSharingEnabled(circle)

            MemberStateManager.update(userId = currentUser.id, circleId = circle.id, dataSharingEnabled = oldValue)

            // Refresh the avatar on the main thread
            scope.launch(Dispatchers.Main) {
                val bitmap = MediaManager.getUserAvatar(getCurrentCircle(), getCurrentUser())
                fragment._binding?.userAvatarImageView?.setImageBitmap(bitmap)
            }

            DataSharingStateManager.publishDataSharingChanges(circle, newValue)

            DataStreamSender.clearMembersStates()

            if (newValue.not() && oldValue) {
                MemberStateManager.upstreamLastState(
                    publishNewLocation = true
                )
            }
        } catch (error: Exception) {
            Logger.error(error)
        }
    }
}
