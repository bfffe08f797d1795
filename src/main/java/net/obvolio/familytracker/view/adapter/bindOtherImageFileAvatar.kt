/*
 * Asks MediaManager for the given user's avatar bitmap and shows it in the holder's profile image.
 */
package net.obvolio.familytracker.view.adapter

import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.app.data.database.entity.User

/**
 * Bind the profile image of an [ChatAdapter.OtherImageFileMessageHolder]
 */
suspend fun bindOtherImageFileAvatar(holder: ChatAdapter.OtherImageFileMessageHolder, user: User) {
    val avatar = MediaManager.getUserAvatar(user)
    // setImageBitmap replaces any image the view showed before.
    holder.binding.imageGroupChatProfile.setImageBitmap(avatar)
}
