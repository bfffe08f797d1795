/*
 * Opens the one-to-one chat between the signed-in user and the member focused in MainFragment. It
 * builds the group id from both user ids through ChatsManager and stores a local ONE_TO_ONE group
 * if none exists. It then opens the chat screen with that id and logs the click.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import androidx.navigation.fragment.findNavController

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.ChatGroup
import net.obvolio.familytracker.app.data.database.entity.ChatGroupType
import net.obvolio.familytracker.app.enums.Path
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger

internal class OneToOneChatOpener(private val fragment: MainFragment) {

    suspend fun run() {
        try {
            // With no focused member or no signed-in user there is no chat to open, so the call
            // ends quietly.
            val userId = fragment.focusedUserState?.userId ?: return
            val currentUserId = getCurrentUser()?.id ?: return
            val oneToOneGroupId = ChatsManager.getOneToOneGroupId(currentUserId, userId)
            var oneToOneGroup = ChatsManager.getGroupById(oneToOneGroupId)

            // For a first conversation no group is found, so one is built with a null third field
            // and upserted before the chat screen opens.
            if (oneToOneGroup == null) {
                oneToOneGroup = ChatGroup(oneToOneGroupId, ChatGroupType.ONE_TO_ONE, null)
                AppDatabase.getInstance().chatGroupDao().upsert(oneToOneGroup)
            }

            val extras = Bundle()
            // The chat screen gets a one-to-one flag and the group id. The event below is logged
            // only if navigate returns without throwing.
            extras.putBoolean("oneToOneGroup", true)
            extras.putString("groupId", oneToOneGroupId)

            fragment.findNavController()
                .navigate(R.id.chatFragment, extras)

            // log chat button clicked
            FirebaseAppEventsManager.AppEvent.logChatButtonClicked(Path.MEMBER_BOTTOM_SHEET)

        } catch (e: Exception) {
            Logger.error(e)
        }
    }

}
