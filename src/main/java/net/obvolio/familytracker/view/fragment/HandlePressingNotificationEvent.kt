/*
 * Opens the chat screen from a tapped chat notification's data. It resolves the group id and
 * message type, and makes sure a local chat group record exists. It then shows a progress dialog,
 * waits five seconds, navigates to the chat fragment and clears the activity's pending
 * notification data.
 */
package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.ChatGroup
import net.obvolio.familytracker.app.data.database.entity.ChatGroupType
import net.obvolio.familytracker.app.manager.ChatsManager
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity
import org.jivesoftware.smack.packet.Message

/**
 * Handles the event that occurred after the user pressed a chat message notification and
 * displays the Chat fragment.
 */
internal suspend fun MainFragment.handlePressingNotificationEvent(
        data: HashMap<String, Any>,
        currentActivity: MainActivity
) {
    val groupId = data["groupId"] as? String ?: return
    val groups = CircleManager.getAllCirclesImmediately().groupBy { it.id }
    // A group counts as one-to-one when its id matches no circle id; for example, an id found
    // among the circles gives false.
    val isOneToOne = !groups.keys.contains(groupId)
    val messageTypeName = data["chatMessageType"] as? String ?: return
    // valueOf throws IllegalArgumentException if the name matches no Message.Type constant.
    val messageType = Message.Type.valueOf(messageTypeName)

    if (ChatsManager.getGroupById(groupId) == null) {
        // Only groupchat and chat create a record; any other type returns before any dialog or
        // navigation happens.
        when (messageType) {
            Message.Type.groupchat -> AppDatabase.instance.chatGroupDao().upsert(
                    ChatGroup(groupId, ChatGroupType.MULTI_USER, null)
            )
            Message.Type.chat -> AppDatabase.instance.chatGroupDao().upsert(
                    ChatGroup(groupId, ChatGroupType.ONE_TO_ONE, null)
            )
            else -> return
        }
    }

    // Dialog and navigation calls are switched to the main dispatcher because they touch UI
    // objects.
    withContext(Dispatchers.Main) {
        DialogManager.showProgress(requireContext(), R.string.initializing)
    }

    delay(5_000L)

    withContext(Dispatchers.Main) {
        val arguments = Bundle().apply {
            putString("groupId", groupId)
            putBoolean("oneToOneGroup", isOneToOne)
        }

        findNavController().navigate(R.id.chatFragment, arguments)
        currentActivity.notificationData = null

        DialogManager.hideProgress()
    }
}
