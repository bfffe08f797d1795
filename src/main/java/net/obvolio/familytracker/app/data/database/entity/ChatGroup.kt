/*
 * Derives a chat group's display name and avatar from its id, which holds a circle id for
 * MULTI_USER groups and member ids joined by "@" otherwise. Both methods suspend on lookups
 * through CircleManager or UserManager, then pass the result to an app string or to MediaManager.
 * getName catches any exception, logs and reports it, and returns null.
 */
package net.obvolio.familytracker.app.data.database.entity

import android.graphics.Bitmap

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger

data class ChatGroup(
    val id: String,
    val type: ChatGroupType,
    var lastMessageId: String?
) {

    suspend fun getName(): String? {
        try {
            return if (type == ChatGroupType.MULTI_USER) {
                val circle = CircleManager.getCircle(id)
                app.getString(R.string._circle, circle?.name)
            } else {
                // For id "a@b" with current user "a", members is [a, b] and the other user is "b";
                // if every part matches the current user, otherUserId is null.
                val members = id.split("@")
                // First member id that isn't the current user's
                val otherUserId = members.firstOrNull { it != currentUser!!.id }
                val user = UserManager.getUser(otherUserId)
                return user?.fullName ?: return null
            }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
            return null
        }
    }

    suspend fun getImage(): Bitmap? {
        if (type == ChatGroupType.MULTI_USER) {
            val circle = CircleManager.getCircle(id)
            return MediaManager.getCircleAvatar(circle)
        }

        // Same member resolution as in getName; a user that is not found gives a null image.
        val members = id.split("@")
        // First member id that isn't the current user's
        val otherUserId = members.firstOrNull { it != currentUser!!.id }
        return UserManager.getUser(otherUserId)?.let {
            MediaManager.getUserAvatar(it)
        } ?:return null
    }

}
