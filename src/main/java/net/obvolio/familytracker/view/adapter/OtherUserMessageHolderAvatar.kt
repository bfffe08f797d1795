/*
 * Loads the given user's avatar bitmap, suspending while it is fetched, then shows it in the group
 * chat profile image.
 */
package net.obvolio.familytracker.view.adapter

import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.app.data.database.entity.User

internal suspend fun ChatAdapter.OtherUserMessageHolder.setGroupChatAvatar(user: User?) {
    val bitmap = MediaManager.getUserAvatar(null, user)
    binding.imageGroupChatProfile.setImageBitmap(bitmap)
}
