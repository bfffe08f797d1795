/*
 * Fetches this user's avatar for the current circle through MediaManager and puts the bitmap into
 * the fragment's user image view once the suspending fetch returns.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.app.data.database.entity.User

class UserAvatarLoader(private val fragment: QuickNotificationsSettingsFragment, private val user: User) {
    suspend fun loadAvatar() {
        fragment._binding.userImageView.setImageBitmap(
            MediaManager.getUserAvatar(getCurrentCircle(), user)
        )
    }
}
