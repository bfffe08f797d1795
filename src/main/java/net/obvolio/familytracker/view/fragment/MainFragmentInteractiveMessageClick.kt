/*
 * Sends the tapped interactive message as a one-to-one chat message to the member focused on the
 * map, then logs the click as a map-screen event.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.MessageContentType
import net.obvolio.familytracker.app.enums.InteractiveMessage
import net.obvolio.familytracker.app.enums.Path
import net.obvolio.familytracker.app.manager.XMPPManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger

internal suspend fun MainFragment.onInteractiveMessageClick(message: InteractiveMessage) {
    try {
        val userState = focusedUserState ?: return
        // Nothing is sent when no member is focused, or when the focused member is the current
        // user.
        if (userState.userId == currentUser?.id) return

        XMPPManager.setCurrentActiveChat(userState.userId)
        XMPPManager.sendOneToOneMessage(
            body = message.name.lowercase(),
            contentType = MessageContentType.INTERACTIVE,
            toUserId = userState.userId
        )
        FirebaseAppEventsManager.AppEvent.logInteractiveMessageClicked(Path.MAP_SCREEN)
    } catch (e: Exception) {
        Logger.error(e)
    }
}
